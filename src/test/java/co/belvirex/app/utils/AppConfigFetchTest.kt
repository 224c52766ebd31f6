/*
 * Tests the app configuration fetch through AppConfigRepository and AppConfigDataSource against
 * the server rule, plus one Algolia check that runs without Robolectric. tearDown clears the
 * belvirex.appId property and the global app so later tests start from defaults.
 */
package co.belvirex.app.utils

import co.belvirex.app.search.utils.datasources.recommendedsearches.AlgoliaSearchRecommendationsDataSource
import co.belvirex.app.utils.dataSources.appconfig.AppConfigDataSource
import co.belvirex.app.utils.repositories.appconfig.AppConfigRepository
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.testing.StandInServerRule
import co.belvirex.testing.algolia
import co.belvirex.testing.sampleApp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test

class AppConfigFetchTest {
    @get:Rule
    val server = StandInServerRule()

    @After
    fun tearDown() {
        System.clearProperty("belvirex.appId")
        BelvirexConfiguration.app = null
    }

    @Test
    fun fetchSendsTheAppHeadersAndReturnsTheParsedResponse() = runBlocking {
        val response = AppConfigRepository().fetchConfiguration()

        // Null-safe calls make a missing app, access or settings level fail the assertion as a
        // null mismatch rather than throw.
        assertEquals("belvirex-demo", response.app?.shopifyStore)
        assertEquals(true, response.app?.access?.multiPageSearchFlag)
        assertEquals(2, response.app?.settings?.themeOptions?.applications?.size)
    }

    @Test
    fun rejectedOrUnreachableServiceGivesNull() = runBlocking {
        // An app id the server rejects, and later an unreachable base URL, must both make the data
        // source return null rather than throw.
        System.setProperty("belvirex.appId", "UNKNOWN_APP")
        assertNull(AppConfigDataSource().fetchConfiguration())

        // Cleared first so the second case can fail only on the URL and not on the rejected id.
        System.clearProperty("belvirex.appId")
        System.setProperty("belvirex.mobileBelvirexUrl", "http://localhost:1/")
        assertNull(AppConfigDataSource().fetchConfiguration())
    }

    // Outside Robolectric: this class loader's data source has not built its indexes yet.
    @Test
    fun recommendationsAreDisabledWithoutAPopularSearchesIndex() {
        BelvirexConfiguration.app = sampleApp { algolia().remove("popularSearchesIndex") }

        assertFalse(AlgoliaSearchRecommendationsDataSource.isEnabled())
    }
}
