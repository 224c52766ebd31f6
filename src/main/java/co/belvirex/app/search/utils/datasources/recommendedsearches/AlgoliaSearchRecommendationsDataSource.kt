package co.belvirex.app.search.utils.datasources.recommendedsearches

import co.belvirex.app.search.models.ServiceRecommendations
import co.belvirex.app.utils.helpers.algolia.algoliaclient.AlgoliaClientHelper
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import co.belvirex.datamodel.helpers.RawIdHelper
import co.belvirex.utilities.LogInterface
import co.belvirex.utilities.Logger
import co.belvirex.utilities.Logger.TAG
import co.belvirex.utilities.extensions.kotlin.isNotNull
import com.algolia.search.client.Index
import com.algolia.search.model.multipleindex.IndexQuery
import com.algolia.search.model.response.ResponseSearches
import com.algolia.search.model.search.Query

object AlgoliaSearchRecommendationsDataSource : SearchRecommendationsDataSourceInterface {

    /**
     * Built once on first access. A null result is cached too, so creation is never retried while
     * the process lives.
     */
    private val popularSearchesIndex: Index? by lazy {
        createPopularSearchesIndex()
    }

    private val popularCollectionsIndex: Index? by lazy {
        createPopularCollectionsIndex()
    }

    private val generalSearchesIndex: Index? by lazy {
        createGeneralSearchesIndex()
    }

    private var logger: LogInterface = Logger

    /**
     * Only the popular searches index decides this. The general and collections indexes may still
     * be null, and their queries are then left out.
     */
    override fun isEnabled(): Boolean {
        return popularSearchesIndex.isNotNull()
    }

    /**
     * A term gives search-as-you-type suggestions, while no term (trending) sends a null query to
     * each index.
     */
    override suspend fun fetchPopularRecommendations(searchTerm: String): ServiceRecommendations {
        return searchRecommendationsFromMultiQuery(buildMultiQuery(searchTerm))
    }

    override suspend fun fetchTrendingRecommendations(): ServiceRecommendations {
        return searchRecommendationsFromMultiQuery(buildMultiQuery())
    }

    /**
     * Execute multi-query which will get the most popular data from different indexes and combine them.
     *
     * @returns ServiceRecommendations
     */
    private suspend fun searchRecommendationsFromMultiQuery(multiQuery: List<IndexQuery>): ServiceRecommendations {
        return try {
            // A null client gives null results. Each extractor then returns an empty list, so this
            // yields empty recommendations without throwing.
            val results = AlgoliaClientHelper.client?.multipleQueries(multiQuery)
            val searches = getSearchesFromMultiQuery(results)
            val products = getProductsFromMultiQuery(results)
            val collections = getCollectionsFromMultiQuery(results)
            ServiceRecommendations(products, searches, collections)
        } catch (e: Exception) {
            logger.logError(TAG, e.message, e)

            ServiceRecommendations()
        }
    }

    /**
     * Extracts recommended searches from a multi-query response.
     *
     * @returns A list of search queries, or an empty list if none are found.
     */
    private fun getSearchesFromMultiQuery(response: ResponseSearches?): List<String> {
        // Responses are matched by index name, not by position, so query order does not matter.
        // The hit's query value prints with its JSON quotes, which are stripped here, and hits
        // without a query are skipped.
        return response?.let { results ->
            results.results
                .firstOrNull { it.indexName.raw == popularSearchesIndex?.indexName.toString() }
                ?.hitsOrNull
                ?.mapNotNull { it["query"]?.toString()?.removeSurrounding("\"") }
        }
            .orEmpty()
    }

    /**
     * Extracts recommended products from a multi-query response.
     *
     * @returns A list of Belvirex product raw IDs, or an empty list if none are found.
     */
    private fun getProductsFromMultiQuery(response: ResponseSearches?): List<String> {
        return response?.let { results ->
            results.results
                .firstOrNull { it.indexName.toString() == generalSearchesIndex?.indexName.toString() }
                ?.hitsOrNull
                ?.mapNotNull { it["id"]?.toString()?.removeSurrounding("\"")?.let(RawIdHelper::toProductId) }
        }
            .orEmpty()
    }

    /**
     * Extracts recommended collections from a multi-query response.
     *
     * @returns A list of Belvirex collection raw IDs, or an empty list if none are found
     */
    private fun getCollectionsFromMultiQuery(response: ResponseSearches?): List<String> {
        return response?.let { results ->
            results.results
                .firstOrNull { it.indexName.raw == popularCollectionsIndex?.indexName.toString() }
                ?.hitsOrNull
                ?.map { RawIdHelper.toRawCollectionId(it["id"].toString().removeSurrounding("\"")) }
        }
            .orEmpty()
    }

    /**
     * Build multi-query object with different index configuration from different indexes.
     *
     * @returns List of queries for each index that should be used to get the popular searches data.
     */
    private fun buildMultiQuery(searchTerm: String? = null) = listOfNotNull(
        popularSearchesIndex?.let { index ->
            val isClickAnalytics = searchTerm.isNotNull()
            // Click analytics is requested only when the user typed a term. Trending fetches never
            // request it.
            IndexQuery(
                indexName = index.indexName,
                query = buildQuery(
                    searchTerm = searchTerm,
                    clickAnalytics = isClickAnalytics,
                    hitsPerPage = 8
                )
            )
        },
        generalSearchesIndex?.let { index ->
            IndexQuery(
                indexName = index.indexName,
                query = buildQuery(
                    searchTerm = searchTerm,
                    clickAnalytics = false,
                    hitsPerPage = 4
                )
            )
        },
        popularCollectionsIndex?.let { index ->
            IndexQuery(
                indexName = index.indexName,
                query = buildQuery(
                    searchTerm = searchTerm,
                    clickAnalytics = false,
                    hitsPerPage = 5
                ).apply {
                    // This store gets an extra filter that hides collections not published in the
                    // app or blocked from on-site search.
                    if (ShopifyStoreRepository.isCultureKings) {
                        filters = "isPublishedInApp:true AND blockOnSiteSearch:false"
                    }
                }
            )
        }
    )

    /**
     * Build query object.
     *
     * @returns query object
     */
    private fun buildQuery(searchTerm: String? = null, clickAnalytics: Boolean = false, hitsPerPage: Int): Query {
        // A null searchTerm leaves the query text unset.
        return Query(
            query = searchTerm,
        ).apply {
            this.clickAnalytics = clickAnalytics
            this.hitsPerPage = hitsPerPage
        }

    }
}
