/*
 * Declares init, which the implementation uses to empty its badge cache.
 */
package co.belvirex.app.utils.repositories.productbadges

interface ProductBadgesRepositoryInterface {
    suspend fun init()
}
