/*
 * Checks that FeatureFlagRepository reads the app's access flags and returns false when the app or
 * a flag is missing. Also checks that GetMultiPageSearchUseCase builds SearchTabs from the first
 * enabled Algolia integration and that SearchTabs.getSelectedIndex matches titles loosely. Every
 * test sets the global BelvirexConfiguration.app from the sample app, edited where needed, and
 * tearDown clears it afterwards.
 */
package co.belvirex.commondomain

import co.belvirex.app.search.modules.search.GetMultiPageSearchUseCase
import co.belvirex.app.search.modules.search.viewobjects.SearchTab
import co.belvirex.app.search.modules.search.viewobjects.SearchTabs
import co.belvirex.commondomain.featureflags.FeatureFlagRepository
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.testing.algolia
import co.belvirex.testing.sampleApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FeatureFlagsAndSearchTabsTest {

    @After
    fun tearDown() {
        // The configuration is global, so it is cleared so that no app reaches the next test.
        BelvirexConfiguration.app = null
    }

    @Test
    fun featureFlagsFollowTheAccessFlags() {
        BelvirexConfiguration.app = sampleApp()
        assertTrue(FeatureFlagRepository.isMultiPageSearchEnabled())
        assertFalse(FeatureFlagRepository.isCartV2DevEnabled())
        assertTrue(FeatureFlagRepository.isQaBottomNavEnabled())
        assertFalse(FeatureFlagRepository.isAlgoliaNewSearchEnabled())
    }

    @Test
    fun missingAppOrFlagReadsFalse() {
        // No app is set here; each flag reads false instead of throwing.
        assertFalse(FeatureFlagRepository.isMultiPageSearchEnabled())
        assertFalse(FeatureFlagRepository.isQaBottomNavEnabled())

        // Dropping one flag turns only that flag off; dropping the whole access object turns every
        // flag off.
        BelvirexConfiguration.app = sampleApp { getAsJsonObject("access").remove("qa-bottom-nav") }
        assertFalse(FeatureFlagRepository.isQaBottomNavEnabled())
        BelvirexConfiguration.app = sampleApp { remove("access") }
        assertFalse(FeatureFlagRepository.isMultiPageSearchEnabled())
    }

    @Test
    fun multiPageSearchTabsComeFromTheFirstEnabledAlgoliaIntegration() {
        BelvirexConfiguration.app = sampleApp()

        // The use case is built and then invoked as a function.
        val tabs = GetMultiPageSearchUseCase()()

        assertEquals(
            SearchTabs(true, listOf(SearchTab("Products", "products"), SearchTab(" Collections ", "collections"))),
            tabs
        )
        // Titles read back uppercased with their spaces kept, while equality above still holds
        // against tabs built with mixed case.
        assertEquals(listOf("PRODUCTS", " COLLECTIONS "), tabs?.tabs?.map { it.title })
    }

    @Test
    fun multiPageSearchIsDisabledByTheFlagOrTheSetting() {
        // With the access flag off the tabs are still returned, only marked disabled.
        BelvirexConfiguration.app = sampleApp { getAsJsonObject("access").addProperty("dev-Multipage-Search", false) }
        assertEquals(false, GetMultiPageSearchUseCase()()?.isEnabled)
        assertEquals(2, GetMultiPageSearchUseCase()()?.tabs?.size)

        // A multiPage block without an enabled field counts as disabled.
        BelvirexConfiguration.app = sampleApp { algolia().getAsJsonObject("multiPage").remove("enabled") }
        assertEquals(false, GetMultiPageSearchUseCase()()?.isEnabled)
    }

    @Test
    fun noEnabledAlgoliaIntegrationOrMultiPageGivesNoTabs() {
        // Null means no tabs at all, unlike the disabled-but-present result above.
        BelvirexConfiguration.app = sampleApp { algolia().remove("multiPage") }
        assertNull(GetMultiPageSearchUseCase()())

        BelvirexConfiguration.app = sampleApp { algolia().addProperty("enabled", false) }
        assertNull(GetMultiPageSearchUseCase()())
    }

    @Test
    fun selectedIndexMatchesTrimmedTitlesIgnoringCaseElseZero() {
        // Matching trims and ignores case, so "collections  " selects index 1; no match and null
        // both fall back to 0.
        val tabs = SearchTabs(true, listOf(SearchTab("Products", "products"), SearchTab(" Collections ", "collections")))

        assertEquals(1, tabs.getSelectedIndex("collections  "))
        assertEquals(0, tabs.getSelectedIndex("Brands"))
        assertEquals(0, tabs.getSelectedIndex(null))
        // With tabs disabled and none given, any title gives 0.
        assertEquals(0, SearchTabs(false).getSelectedIndex("Products"))
    }
}
