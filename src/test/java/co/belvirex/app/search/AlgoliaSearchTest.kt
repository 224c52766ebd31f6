/*
 * Runs the Algolia recommendation data source and AlgoliaInitializerRepository against the local
 * server from StandInServerRule. BelvirexConfiguration.app is set to the sample app before each
 * test and cleared after it. The recommendation tests check the parsed products, searches and
 * collections, and read the single request recorded in StandInServer.received, which setUp
 * empties. The failure cases point the belvirex.algoliaHosts system property at an unreachable
 * port and expect empty results, or sort and filter switched off.
 */
package co.belvirex.app.search

import co.belvirex.app.search.models.ServiceRecommendations
import co.belvirex.app.search.utils.datasources.recommendedsearches.AlgoliaSearchRecommendationsDataSource
import co.belvirex.app.utils.repositories.algoliainitializer.AlgoliaInitializerRepository
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.stubs.StandInServer
import co.belvirex.testing.StandInServerRule
import co.belvirex.testing.algolia
import co.belvirex.testing.sampleApp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlgoliaSearchTest {
    @get:Rule
    val server = StandInServerRule()

    @Before
    fun setUp() {
        BelvirexConfiguration.app = sampleApp()
        // Emptied here so each test's single() check sees only the request that test made.
        StandInServer.received.clear()
    }

    @After
    fun tearDown() {
        BelvirexConfiguration.app = null
    }

    @Test
    fun popularRecommendationsForATerm() = runBlocking {
        val recommendations = AlgoliaSearchRecommendationsDataSource.fetchPopularRecommendations("sneaker")

        assertTrue(AlgoliaSearchRecommendationsDataSource.isEnabled())
        // The whole ServiceRecommendations is compared, so an extra, missing or reordered product,
        // search or collection fails the test.
        assertEquals(
            ServiceRecommendations(
                products = listOf("gid://shopify/Product/7001"),
                searches = listOf("sneakers", "sneaker socks"),
                collections = listOf("11", "12")
            ),
            recommendations
        )
        // Click analytics is asked for on the popular searches index only.
        assertEquals(
            listOf("clickAnalytics=true", "clickAnalytics=false", "clickAnalytics=false"),
            Regex("clickAnalytics=\\w+").findAll(StandInServer.received.single()).map { it.value }.toList()
        )
    }

    @Test
    fun trendingRecommendationsWithoutATerm() = runBlocking {
        val recommendations = AlgoliaSearchRecommendationsDataSource.fetchTrendingRecommendations()

        assertEquals(listOf("sneakers", "summer dress", "sneaker socks", "hoodie"), recommendations.searches)
        // Product ids come as numbers or as strings.
        assertEquals((7001..7003).map { "gid://shopify/Product/$it" }, recommendations.products)
        assertEquals(listOf("11", "12", "13"), recommendations.collections)
        // Without a term no query parameter is sent, and no index asks for click analytics.
        assertFalse(StandInServer.received.single().contains("query=") || StandInServer.received.single().contains("clickAnalytics=true"))
    }

    @Test
    fun collectionFilterOnlyForThatStore() = runBlocking {
        // With shopifyStore set to "culturekings", the same trending call keeps only collection 11
        // of the 11, 12 and 13 seen in the test above.
        BelvirexConfiguration.app = sampleApp { addProperty("shopifyStore", "culturekings") }

        val recommendations = AlgoliaSearchRecommendationsDataSource.fetchTrendingRecommendations()

        assertEquals(listOf("11"), recommendations.collections)
    }

    @Test
    fun failingClientGivesEmptyRecommendations() = runBlocking {
        // Pointing the hosts at localhost port 1 makes the request fail, and the data source is
        // expected to return the default, empty ServiceRecommendations instead of throwing.
        System.setProperty("belvirex.algoliaHosts", "http://localhost:1")

        assertEquals(ServiceRecommendations(), AlgoliaSearchRecommendationsDataSource.fetchPopularRecommendations("sneaker"))
    }

    @Test
    fun sortAndFilterEnabledOnlyWithCollectionIdsFacets() = runBlocking {
        // The sample app's indexes are expected to carry collection ids facets, so init turns sort
        // and filter on.
        AlgoliaInitializerRepository.init()
        assertTrue(AlgoliaInitializerRepository.isEnabledForSortAndFilter())

        // Pointing generalSearchesIndex at popular_searches, an index the test expects to lack
        // those facets, makes a second init turn the flag off again.
        BelvirexConfiguration.app = sampleApp { algolia().addProperty("generalSearchesIndex", "popular_searches") }
        AlgoliaInitializerRepository.init()
        assertFalse(AlgoliaInitializerRepository.isEnabledForSortAndFilter())
    }

    @Test
    fun initializerFailureLeavesSortAndFilterDisabled() = runBlocking {
        // A first, successful init turns the flag on, so the final assertion shows that a failed
        // init resets the flag instead of keeping the earlier value.
        AlgoliaInitializerRepository.init()
        System.setProperty("belvirex.algoliaHosts", "http://localhost:1")

        AlgoliaInitializerRepository.init()

        assertFalse(AlgoliaInitializerRepository.isEnabledForSortAndFilter())
    }
}
