/*
 * A recommendations source: whether it is enabled, popular recommendations for a search term, and
 * trending ones without a term.
 */
package co.belvirex.app.search.utils.datasources.recommendedsearches

import co.belvirex.app.search.models.ServiceRecommendations

interface SearchRecommendationsDataSourceInterface {
    fun isEnabled(): Boolean
    suspend fun fetchPopularRecommendations(searchTerm: String): ServiceRecommendations
    suspend fun fetchTrendingRecommendations(): ServiceRecommendations
}
