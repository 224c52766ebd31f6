/*
 * Decides once, during init, whether the Algolia facets fetched for the collection ids attribute
 * include that attribute, and exposes the result as the switch for sort and filter.
 */
package co.belvirex.app.utils.repositories.algoliainitializer

import co.belvirex.app.utils.dataSources.sort.algolia.algoliainitializer.AlgoliaInitializerDataSource
import co.belvirex.utilities.Logger
import co.belvirex.utilities.Logger.TAG
import com.algolia.search.model.Attribute

private const val COLLECTION_IDS_ATTRIBUTE = "collection_ids"

object AlgoliaInitializerRepository: AlgoliaInitializerRepositoryInterface {
    /**
     * Stays false until init finds the facet, so asking before init, or when Algolia is disabled,
     * reports the switch as off.
     */
    private var containsCollectionIdsFacets = false

    override fun isEnabledForSortAndFilter() = containsCollectionIdsFacets

    override suspend fun init() {
        if (!AlgoliaInitializerDataSource.isAlgoliaEnabled()) return
        // Any exception from the fetch is logged and turns into false rather than reaching the
        // caller.
        containsCollectionIdsFacets = try {
            val collectionIdsFacets = AlgoliaInitializerDataSource.attemptToFetchCollectionsFacets(COLLECTION_IDS_ATTRIBUTE)
            collectionIdsFacets.containsKey(Attribute(COLLECTION_IDS_ATTRIBUTE))
        } catch (e: Exception) {
            Logger.logError(TAG, e.message, e)
            false
        }
    }
}
