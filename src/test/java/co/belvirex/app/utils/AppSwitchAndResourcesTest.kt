/*
 * Checks under Robolectric how AppSwitchRepository picks the current application from the stored
 * app id and the sample app's themeOptions applications. It also checks that a reset clears
 * product badges and the user token but keeps the app id. Further tests confirm that
 * AccountMenuOption and ProvinceFieldType point at real resources. Each test starts with the
 * sample app as BelvirexConfiguration.app and clears it afterwards.
 */
package co.belvirex.app.utils

import android.content.Context
import co.belvirex.app.account.utils.enums.AccountMenuOption
import co.belvirex.app.address.utils.enums.ProvinceFieldType
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.repositories.appswitch.AppSwitchRepository
import co.belvirex.app.utils.repositories.productbadges.ProductBadgesRepository
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.testing.sampleApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppSwitchAndResourcesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        BelvirexConfiguration.app = sampleApp()
    }

    @After
    fun tearDown() {
        BelvirexConfiguration.app = null
    }

    @Test
    fun currentApplicationIsTheStoredOneElseMainElseFirst() {
        // A stored id that matches an application selects that application.
        PreferencesHelper.getInstance().setAppId("EU_APP_ID")
        assertEquals("EU", AppSwitchRepository.currentApplication?.title)

        // A stored id with no match falls back to the main application.
        PreferencesHelper.getInstance().setAppId("GONE")
        assertEquals("YOUR_MAIN_APP_ID", AppSwitchRepository.currentApplication?.id)

        // With the entry at index 1 removed, no main application is left, as the result below
        // shows, so the first entry, EU_APP_ID, is chosen.
        BelvirexConfiguration.app = sampleApp {
            getAsJsonObject("settings").getAsJsonObject("themeOptions").getAsJsonArray("applications").remove(1)
        }
        assertEquals("EU_APP_ID", AppSwitchRepository.currentApplication?.id)

        BelvirexConfiguration.app = null
        // With no app configuration there is nothing to choose from, so the result is null.
        assertNull(AppSwitchRepository.currentApplication)
    }

    @Test
    fun currentAppIdAndIsCurrentAppTreatBlankAsMain() {
        // A blank stored id counts as unset, so the main app id is both reported and matched.
        PreferencesHelper.getInstance().setAppId(" ")
        assertEquals("YOUR_MAIN_APP_ID", AppSwitchRepository.getCurrentAppId())
        assertTrue(AppSwitchRepository.isCurrentApp("YOUR_MAIN_APP_ID"))
        assertFalse(AppSwitchRepository.isCurrentApp("EU_APP_ID"))

        PreferencesHelper.getInstance().setAppId("EU_APP_ID")
        assertEquals("EU_APP_ID", AppSwitchRepository.getCurrentAppId())
        assertTrue(AppSwitchRepository.isCurrentApp("EU_APP_ID"))
        assertFalse(AppSwitchRepository.isCurrentApp("YOUR_MAIN_APP_ID"))
    }

    @Test
    fun resetClearsBadgesAndLogsOutKeepingTheApp() {
        // Reads the preferences file named "belvirex_preferences" directly, so removal of the
        // user_token entry can be seen without going through the helper.
        val preferences = context.getSharedPreferences("belvirex_preferences", Context.MODE_PRIVATE)
        preferences.edit().putString("user_token", "token").apply()
        PreferencesHelper.getInstance().setAppId("EU_APP_ID")
        ProductBadgesRepository.badges["1"] = listOf("New")

        AppSwitchRepository.resetApplication()

        assertTrue(ProductBadgesRepository.badges.isEmpty())
        assertNull(preferences.getString("user_token", null))
        // Only the login state and badges are dropped; the chosen application survives the reset.
        assertEquals("EU_APP_ID", PreferencesHelper.getInstance().appId)
    }

    @Test
    fun accountMenuOptionsResolveToRealResources() {
        // Every entry is checked, so an option with a missing drawable or a blank title fails
        // here.
        AccountMenuOption.entries.forEach {
            assertNotNull(context.getDrawable(it.iconRes))
            assertTrue(context.getString(it.titleRes).isNotBlank())
        }
        assertEquals("Orders", context.getString(AccountMenuOption.ORDERS.titleRes))
    }

    @Test
    fun provinceFieldTypeFromExactLabel() {
        assertEquals(ProvinceFieldType.STATE, ProvinceFieldType.from("State"))
        assertEquals(ProvinceFieldType.PROVINCE, ProvinceFieldType.from("Province"))
        // Matching is case-sensitive: a lowercase label gives null.
        assertNull(ProvinceFieldType.from("state"))
        assertEquals("Province", context.getString(ProvinceFieldType.PROVINCE.nameRes))
    }
}
