/*
 * Drives MainViewModel.init with various launch intents and checks which screen it asks for and
 * with which extras. A hand-written AppStartUpRepositoryInterface takes the place of start-up:
 * each initialize counts an attempt, then throws the test's failure or stores the test's App in
 * BelvirexConfiguration. Results are read by observing the view model's single-use events before
 * init runs. tearDown clears the shared configuration and any resolved deep link, so one test's
 * state does not reach the next.
 */
package co.belvirex.app

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import co.belvirex.app.analytics.enums.AppLauncherSourceType
import co.belvirex.app.models.BelvirexUpdateInfo
import co.belvirex.app.models.ResolvedDeepLink
import co.belvirex.app.utils.enums.GoogleAppUpdateType
import co.belvirex.app.utils.helpers.AppsFlyerDeepLinkHelper
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.repositories.appstartup.AppStartUpRepositoryInterface
import co.belvirex.commonandroid.helpers.PermissionCheckerWrapper
import co.belvirex.commondomain.app.App
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.testing.StandInServerRule
import co.belvirex.testing.runOnMainLooper
import co.belvirex.testing.sampleApp
import com.google.gson.JsonObject
import java.io.IOException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainViewModelInitTest {
    @get:Rule
    val server = StandInServerRule()

    /**
     * A test may replace this before building a view model; the default sample drops
     * settings.integrations.
     */
    private var app: App? = sampleApp { getAsJsonObject("settings").remove("integrations") }
    /**
     * When set, every initialize call throws it instead of storing the App.
     */
    private var failure: Exception? = null
    /**
     * Counts initialize calls, retries included.
     */
    private var attempts = 0

    // Start-up as the app has it, minus Firebase and the cart: stores the app, or fails.
    private val startUp = object : AppStartUpRepositoryInterface {
        override val updateTypeFromGoogleLiveData = SingleLiveEvent<GoogleAppUpdateType>()
        override suspend fun initialize(parseNotificationId: String?, externalNotificationId: String?, belvirexUpdateInfo: BelvirexUpdateInfo?) {
            attempts++
            failure?.let { throw it }
            // Reached only when no failure is set, so a failing start-up leaves
            // BelvirexConfiguration.app as it was.
            BelvirexConfiguration.app = app
        }
    }

    /**
     * Each call gives a new view model, but all of them share this test's start-up object and its
     * attempt counter.
     */
    private fun viewModel() = MainViewModel(null, PermissionCheckerWrapper(ApplicationProvider.getApplicationContext()), appStartUpRepository = startUp)

    /**
     * Registers a permanent observer and returns the list it appends to; nothing removes the
     * observer.
     */
    private fun <T> SingleLiveEvent<T>.record() = mutableListOf<T?>().also { values -> observeForever { values += it } }

    // A launch intent with a Parse push payload.
    private fun push(payload: String) = Intent().putExtra("com.parse.Data", payload)

    // The extras init adds to the main screen's intent, or null when another screen was asked for.
    private fun mainScreen(intent: Intent, viewModel: MainViewModel = viewModel()): Map<String, Any?>? {
        // Registered before init so every intent emitted during it is captured.
        val shown = viewModel.setMainScreenIntentSingleEvent.record()
        runOnMainLooper { viewModel.init(intent) }
        // Three outcomes: no intent gives null; one intent without extras gives an empty map; more
        // than one intent also gives an empty map, because singleOrNull is then null.
        val extras = shown.singleOrNull()?.extras ?: return if (shown.isEmpty()) null else emptyMap()
        // The payload key is dropped so only the extras init added remain, e.g. product_id 2 and
        // variant_id 3 for the first link below.
        return (extras.keySet() - "com.parse.Data").associateWith { extras.get(it) }
    }

    @After
    fun tearDown() {
        // BelvirexConfiguration.app is shared by every test in the process.
        BelvirexConfiguration.app = null
        // Drops any resolved link a test left pending in the helper.
        AppsFlyerDeepLinkHelper.consumeResolvedDeepLink()
    }

    @Test
    fun deepLinkAndNotificationPayloadGiveTheNextScreen() {
        // The payload overwrites the link's product; the link's variant stays.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("belvirex://products/1?variant=3")).putExtra("com.parse.Data", """{"product_id": "2"}""")
        assertEquals(mapOf("product_id" to "2", "variant_id" to "3"), mainScreen(link))
        // The view intent is recorded as a DEEP_LINK launch in PreferencesHelper.
        assertEquals(AppLauncherSourceType.DEEP_LINK, PreferencesHelper.instance.appLauncherSourceType)

        // A variant comes before a collection, and only the product and variant keys are passed on.
        assertEquals(mapOf("variant_id" to "7"), mainScreen(push("""{"variant_id": "7", "collection_id": "9"}""")))
        // After a currency change the main screen is asked for once, as on any start.
        assertEquals(mapOf("product_id" to "4"), mainScreen(push("""{"product_id": "4"}""").putExtra("isAppReloadingCurrencyChanged", true))?.minus("isAppReloadingCurrencyChanged"))
        // The collection's global id is reduced to its trailing number, 9.
        assertEquals(mapOf("collection_id" to "9"), mainScreen(push("""{"collection_id": "gid://shopify/Collection/9"}""")))
        // show_cart arrives as the string "true" under showCart, not as a Boolean.
        assertEquals("true", mainScreen(push("""{"show_cart": true}"""))?.get("showCart"))
        // A link to another host still reaches the main screen, but adds no product, variant or
        // collection extras.
        assertEquals(emptyMap<String, Any?>(), mainScreen(Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/products/1"))))
    }

    @Test
    fun collectionComesBeforeThePendingAppsFlyerLinkWhichComesBeforeRawData() {
        // A resolved link for product 11 is left pending before any launch.
        AppsFlyerDeepLinkHelper.onDeepLinkResolved(ResolvedDeepLink(productId = "11"))
        // The collection link wins, and the pending link is kept for a later launch.
        assertEquals(mapOf("collection_id" to "5"), mainScreen(Intent(Intent.ACTION_VIEW, Uri.parse("belvirex://collections/5"))))
        assertTrue(AppsFlyerDeepLinkHelper.hasResolvedDeepLink())

        // With no product in the payload, the pending product 11 is used and consumed, and
        // showCart is not passed on.
        assertEquals(mapOf("product_id" to "11"), mainScreen(push("""{"show_cart": true}""")))
        assertFalse(AppsFlyerDeepLinkHelper.hasResolvedDeepLink())
    }

    @Test
    fun onboardingOnlyForThatStoreOnFirstLaunchWhichStoresTheDate() {
        // Onboarding needs both this store name and onboardingEnabled in the theme options.
        app = sampleApp {
            addProperty("shopifyStore", "urbanplanet")
            getAsJsonObject("settings").getAsJsonObject("themeOptions").addProperty("onboardingEnabled", true)
        }
        val viewModel = viewModel()
        // Onboarding is emitted in place of the main screen and carries the payload's extras as a
        // HashMap.
        val onboarding = viewModel.startOnboardingSingleEvent.record()
        // null from mainScreen means no main-screen intent at all.
        assertNull(mainScreen(push("""{"product_id": "4"}"""), viewModel))
        assertEquals(listOf(hashMapOf("product_id" to "4")), onboarding)
        // The first launch is now marked done, so the next view model goes straight to the main
        // screen with the same extras.
        assertFalse(PreferencesHelper.instance.isFirstLaunch())

        assertEquals(mapOf("product_id" to "4"), mainScreen(push("""{"product_id": "4"}""")))
    }

    @Test
    fun otherStoreSkipsOnboarding() {
        // The default sample's store does not match, so onboardingEnabled alone starts no
        // onboarding.
        app = sampleApp { getAsJsonObject("settings").getAsJsonObject("themeOptions").addProperty("onboardingEnabled", true) }
        assertEquals(emptyMap<String, Any?>(), mainScreen(Intent()))
    }

    @Test
    fun threeRetriesThenTheNoInternetEvent() {
        // Every initialize call now throws this IOException.
        failure = IOException("offline")
        val viewModel = viewModel()
        val noInternet = viewModel.noInternetSingleEvent.record()
        mainScreen(Intent(), viewModel)

        // Four calls: the first plus three retries, after which the same exception object is
        // emitted once on noInternetSingleEvent.
        assertEquals(4, attempts)
        assertSame(failure, noInternet.single())
    }

    @Test
    fun homeConfigAndBottomBarFromTheApp() {
        app = sampleApp {
            getAsJsonObject("settings").getAsJsonObject("themeOptions").apply {
                addProperty("merchantThemePrimary", "#FF0000")
                addProperty("menuBg", "#000000")
                addProperty("cartIcon", "handcart")
            }
            add("mainLogo", com.google.gson.JsonPrimitive("https://cdn.example/logo.png"))
        }
        val viewModel = viewModel()
        mainScreen(Intent(), viewModel)

        val home = viewModel.homeConfigLiveData.value!!
        // #FF0000 is parsed into Color.RED, while menuBg is kept as its string.
        assertEquals(Color.RED, home.primaryColor)
        assertEquals("#000000", home.menuBackgroundColorString)
        // The cartIcon name handcart selects R.drawable.menu_icon_handcart.
        assertEquals(R.drawable.menu_icon_handcart, home.cartType)
        assertEquals("https://cdn.example/logo.png", home.logoUrl)
        val bar = viewModel.bottomNavigationBarState.value!!
        // The sample app gives QA-mode items without liquid UI; the five names and the alerts icon
        // on the last item come from that data.
        assertTrue(bar.qaModeEnabled && !bar.liquidUiEnabled)
        assertEquals(listOf("Home", "Collections", "Cart", "Account", "Notifications"), bar.qaModeItems.map { it.name })
        assertEquals(R.drawable.menu_icon_alerts, bar.qaModeItems.last().iconId)

        // Without theme options no home config is given.
        app = App(shopifyStore = "belvirex-demo")
        val bare = viewModel()
        mainScreen(Intent(), bare)
        assertNull(bare.homeConfigLiveData.value)
    }
}
