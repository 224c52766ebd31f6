/*
 * Checks the order in which AppStartUpRepository.initialize starts the app, and what it leaves
 * behind. Parse is the real repository wrapped to log two calls, currency init logs which store is
 * configured when it runs, and the other feature repositories are reflection proxies that only
 * log. All of them append to one shared calls list, so a test can assert on the full order of
 * calls. Further tests cover the update type a Google update priority leads to, the stored
 * notification ids, a registration token that is not uploaded, and an unknown app id that fails
 * the start-up.
 */
package co.belvirex.app.utils.repositories.appstartup

import android.os.Looper
import co.belvirex.app.models.BelvirexUpdateInfo
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.enums.GoogleAppUpdateType
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepository
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepositoryInterface
import co.belvirex.app.utils.repositories.parsestartup.ParseStartUpRepository
import co.belvirex.app.utils.repositories.parsestartup.ParseStartUpRepositoryInterface
import co.belvirex.app.utils.repositories.productbadges.ProductBadgesRepositoryInterface
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepositoryInterface
import co.belvirex.commondomain.app.App
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.stubs.StandInServer
import co.belvirex.testing.StandInServerRule
import co.belvirex.testing.runOnMainLooper
import com.belvirex.tracker.events.NotificationType
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartUpTest {
    @get:Rule
    val server = StandInServerRule()

    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test but keeps
     * growing across repeated initialize calls within one.
     */
    private val calls = mutableListOf<String>()

    // Records every call of an interface in order; suspend Unit calls return at once.
    private inline fun <reified T> recorder(name: String): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            calls += "$name.${method.name}"; null
        } as T

    private val realParse = ParseStartUpRepository()
    /**
     * Delegation keeps every other Parse method real; only the two overridden calls are logged
     * before being forwarded.
     */
    private val parse = object : ParseStartUpRepositoryInterface by realParse {
        override fun initializeParse(appId: String, clientKey: String, server: String) {
            calls += "parse.initializeParse"
            realParse.initializeParse(appId, clientKey, server)
        }

        override suspend fun fetchApplication(appId: String?, notificationsEnabled: Boolean, registrationToken: String?, deviceId: String?, integrationSupport: List<Map<String, String>>?): App? {
            calls += "parse.fetchApplication"
            return realParse.fetchApplication(appId, notificationsEnabled, registrationToken, deviceId, integrationSupport)
        }
    }

    /**
     * The repository is wired by hand, so this test controls every collaborator it calls.
     */
    private val repository = AppStartUpRepository(
        parseStartUpRepository = parse,
        multiCurrencyRepository = object : MultiCurrencyRepositoryInterface by MultiCurrencyRepository {
            // Logging the configured store name proves the app was fetched and stored before
            // currency init ran; the test expects "belvirex-demo" here.
            override suspend fun init() {
                // The fetched application is stored before the features read it.
                calls += "currency.init:${BelvirexConfiguration.app?.shopifyStore}"
            }
        },
        storeLocatorRepository = recorder<StoreLocatorRepositoryInterface>("storeLocator"),
        cartRepository = recorder<CartRepositoryInterface>("cart"),
        checkoutRepository = recorder<CheckoutRepositoryInterface>("checkout"),
        productBadgesRepository = recorder<ProductBadgesRepositoryInterface>("badges"),
    )

    /**
     * BelvirexConfiguration is global, so the fetched app is cleared so that it does not leak into
     * other tests.
     */
    @After
    fun tearDown() {
        BelvirexConfiguration.app = null
    }

    /**
     * Pending main-thread work runs first, so the LiveData holds the value from the latest
     * initialize.
     */
    private fun updateType(): GoogleAppUpdateType? {
        shadowOf(Looper.getMainLooper()).idle()
        return repository.updateTypeFromGoogleLiveData.value
    }

    @Test
    fun startUpFetchesTheAppThenStartsFeaturesInOrder() = runOnMainLooper {
        // Passes a Parse notification id and an external one; the expected list below fixes the
        // order of every start-up step.
        repository.initialize("parse-1", "itbl-1")

        assertEquals(
            listOf(
                "parse.initializeParse", "parse.fetchApplication", "currency.init:belvirex-demo", "storeLocator.init",
                "cart.initCart", "badges.init", "cart.mergeWithSyncedCart", "checkout.initCheckout"
            ),
            calls
        )
        assertEquals("belvirex-demo", BelvirexConfiguration.app?.shopifyStore)
        assertEquals(GoogleAppUpdateType.NONE, updateType())
        // The external (Iterable) notification id wins over Parse's.
        assertEquals(AnalyticsHelper.NotificationData(null, NotificationType.iterable, "itbl-1"), AnalyticsHelper.session.notification)

        // With only a Parse id, the session notification switches to the dashboard type carrying
        // that id.
        repository.initialize("parse-2", null)
        assertEquals(AnalyticsHelper.NotificationData("parse-2", NotificationType.dashboard, null), AnalyticsHelper.session.notification)
    }

    @Test
    fun requiredUpdateStopsBeforeFeaturesAndFlexibleOneAfter() = runOnMainLooper {
        // Priority 5 leads to a required update, and start-up stops right after fetching the
        // application, so no feature starts.
        repository.initialize(null, null, BelvirexUpdateInfo(isUpdateAvailable = true, updatePriority = 5))
        assertEquals(listOf("parse.initializeParse", "parse.fetchApplication"), calls)
        assertEquals(GoogleAppUpdateType.REQUIRED, updateType())

        // Priority 1 leads to a flexible update, and start-up runs through to the checkout. The
        // list still holds the first run's calls, so only its last entry is checked.
        repository.initialize(null, null, BelvirexUpdateInfo(isUpdateAvailable = true, updatePriority = 1))
        assertEquals("checkout.initCheckout", calls.last())
        assertEquals(GoogleAppUpdateType.FLEXIBLE, updateType())
    }

    @Test
    fun offlineTokenCallUploadsNothingAndKeepsTheStoredToken() = runOnMainLooper {
        // A token is stored beforehand; start-up must neither replace it nor send it to the
        // server.
        PreferencesHelper.instance.registrationToken = "stored-token"
        repository.initialize(null, null)

        assertEquals("stored-token", PreferencesHelper.instance.registrationToken)
        // Each entry in StandInServer.received starts with a request path, so the check looks for
        // any upload call.
        assertTrue(StandInServer.received.none { it.startsWith("/parse/functions/uploadRegistrationToken") })
    }

    /**
     * The server answers an unknown app id with an HTTP error, and initialize lets it propagate.
     */
    @Test(expected = retrofit2.HttpException::class)
    fun unknownAppFailsTheStartUp() = runOnMainLooper {
        PreferencesHelper.instance.setAppId("UNKNOWN_APP")
        repository.initialize(null, null)
    }
}
