/*
 * Recommended product, search and collection strings, each empty by default.
 */
package co.belvirex.app.search.models

data class ServiceRecommendations(
    val products: List<String> = emptyList(),
    val searches: List<String> = emptyList(),
    val collections: List<String> = emptyList()
)
