/*
 * Sets up Algolia and tells whether sort and filter use it.
 */
package co.belvirex.app.utils.repositories.algoliainitializer

interface AlgoliaInitializerRepositoryInterface {
    fun isEnabledForSortAndFilter(): Boolean
    suspend fun init()
}
