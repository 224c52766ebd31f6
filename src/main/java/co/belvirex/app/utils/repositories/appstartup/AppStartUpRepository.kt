/*
 * Runs the app's startup sequence in a fixed order. It initializes Parse from config values, then
 * gathers the app id, push token, device id and integration list. With these it fetches the app
 * record, starts analytics, uploads a changed push token and initializes Shopify. It then works
 * out the update type: a REQUIRED update ends startup early, and otherwise store features and the
 * Firebase topic subscription run. Observers learn the outcome from updateTypeFromGoogleLiveData,
 * which gets one value at whichever exit is reached.
 */
package co.belvirex.app.utils.repositories.appstartup

import android.app.Application
import android.content.Context

import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.initializers.ShopifyInitializer
import co.belvirex.app.models.BelvirexUpdateInfo
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.dataSources.parse.ConfigDataSource
import co.belvirex.app.utils.dataSources.parse.ConfigDataSourceInterface
import co.belvirex.app.utils.enums.GoogleAppUpdateType
import co.belvirex.app.utils.extensions.isInstantApp
import co.belvirex.app.utils.helpers.NotificationManagerHelper
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.PreferencesHelperInterface
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.helpers.SuspendAsyncHelper
import co.belvirex.app.utils.repositories.appswitch.AppSwitchRepository
import co.belvirex.app.utils.repositories.appswitch.AppSwitchRepositoryInterface
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepository
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepositoryInterface
import co.belvirex.app.utils.repositories.parsestartup.ParseStartUpRepository
import co.belvirex.app.utils.repositories.parsestartup.ParseStartUpRepositoryInterface
import co.belvirex.app.utils.repositories.productbadges.ProductBadgesRepository
import co.belvirex.app.utils.repositories.productbadges.ProductBadgesRepositoryInterface
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepositoryInterface
import co.belvirex.app.utils.sailthru.Sailthru
import co.belvirex.app.utils.sealeds.exceptions.AsyncException
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.global.BelvirexConfigurationInterface
import co.belvirex.commondomain.integrations.IntegrationSupport
import co.belvirex.utilities.LogInterface
import co.belvirex.utilities.Logger

import com.google.firebase.messaging.FirebaseMessaging
import com.belvirex.tracker.events.NotificationType

/**
 * Default arguments are evaluated when the class is constructed, so
 * BelvirexBaseApplication.instance and PreferencesHelper.instance must be available by then unless
 * substitutes are passed in.
 */
class AppStartUpRepository(
    private val appSwitchRepository: AppSwitchRepositoryInterface = AppSwitchRepository,
    private val belvirexConfiguration: BelvirexConfigurationInterface = BelvirexConfiguration,
    private val configDataSource: ConfigDataSourceInterface = ConfigDataSource,
    private val parseStartUpRepository: ParseStartUpRepositoryInterface = ParseStartUpRepository(),
    private val appMobileUpdateRepository: AppMobileUpdateRepositoryInterface = AppMobileUpdateRepository,
    private val application: Application = BelvirexBaseApplication.instance,
    private val multiCurrencyRepository: MultiCurrencyRepositoryInterface = MultiCurrencyRepository,
    private val cartRepository: CartRepositoryInterface = CartRepository,
    private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository,
    private val preferencesHelper: PreferencesHelperInterface = PreferencesHelper.instance,
    private val logger: LogInterface = Logger,
    private val shopifyInitializer: ShopifyInitializer = ShopifyInitializer(),
    private val storeLocatorRepository: StoreLocatorRepositoryInterface = StoreLocatorRepository,
    private val notificationManagerHelper: NotificationManagerHelper = NotificationManagerHelper(),
    private val productBadgesRepository: ProductBadgesRepositoryInterface = ProductBadgesRepository,
) : AppStartUpRepositoryInterface {

    /**
     * The same Application object serves as the Context for the notification check, analytics
     * start and the instant-app check.
     */
    private val context: Context = application
    /**
     * Each initialize call that gets past the update-type check posts exactly one value here,
     * either REQUIRED early or the final type at the end.
     */
    override val updateTypeFromGoogleLiveData: SingleLiveEvent<GoogleAppUpdateType> = SingleLiveEvent()

    @Throws(AsyncException.NullDataException::class)
    override suspend fun initialize(
        parseNotificationId: String?,
        externalNotificationId: String?,
        belvirexUpdateInfo: BelvirexUpdateInfo?,
    ) {
        // Parse is initialized before anything else because the application fetch and the token
        // upload below both go through parseStartUpRepository.
        parseStartUpRepository.initializeParse(
            appId = configDataSource.parseApplicationId,
            clientKey = configDataSource.parseClientKey,
            server = configDataSource.parseServer
        )

        val currentAppId = appSwitchRepository.getCurrentAppId()
        // Never throws: a failed Firebase token lookup is logged and yields null, so startup
        // continues without a token.
        val token = getRegistrationToken()
        val deviceId = AnalyticsHelper.newInstance().getDeviceIdFromBelvirexTracker()
        val supportedBackendIntegrationsList = IntegrationSupport.supportedBackendIntegrationsList

        // initApp stores the fetched app in belvirexConfiguration before any later step runs.
        initApp(appId = currentAppId, token = token, deviceId = deviceId, integrationSupport = supportedBackendIntegrationsList)
        initAnalytics(parseNotificationId = parseNotificationId, externalNotificationId = externalNotificationId)
        initRegistrationToken(appId = currentAppId, newToken = token, deviceId = deviceId)
        shopifyInitializer.init(application)

        // Both a null update info and a null result from the repository fall back to NONE. For
        // example, no update info leads straight to the feature initialization and the final post
        // of NONE.
        val type = if (belvirexUpdateInfo == null) {
            GoogleAppUpdateType.NONE
        } else {
            appMobileUpdateRepository.getAppUpdateType(belvirexUpdateInfo) ?: GoogleAppUpdateType.NONE
        }
        // A required update stops startup here: belvirex features and topic subscription are
        // skipped, but observers still get the REQUIRED value so the update can be handled.
        if (type == GoogleAppUpdateType.REQUIRED) {
            updateTypeFromGoogleLiveData.postValue(type)
            return
        }

        // Store features and the topic subscription run only for non-required update types.
        initBelvirexFeatures(deviceId)
        initIntegrations(currentAppId)

        updateTypeFromGoogleLiveData.postValue(type)
    }

    private suspend fun initApp(appId: String?, token: String?, deviceId: String?, integrationSupport: List<Map<String, String>>?) {
        val areNotificationsEnabled = notificationManagerHelper.areNotificationsFullyEnabled(context)
        // The token is only sent when push notifications are fully enabled.
        val tokenParam = token.takeIf { areNotificationsEnabled }
        val app = parseStartUpRepository.fetchApplication(
            appId = appId,
            notificationsEnabled = areNotificationsEnabled,
            registrationToken = tokenParam,
            deviceId = deviceId,
            integrationSupport = integrationSupport
        )
        // Replaces the app held in the shared configuration with whatever the fetch returned.
        belvirexConfiguration.app = app
    }

    private fun initAnalytics(
        parseNotificationId: String?,
        externalNotificationId: String? = null,
    ) {
        val analyticsHelper = AnalyticsHelper.newInstance()
        Sailthru.enableSailthru()
        analyticsHelper.startIntegrations(context)
        analyticsHelper.updateAppLaunchSource()
        // The external id takes priority. If both ids are present, only the iterable notification
        // is recorded, with a null Parse id. The dashboard branch runs only when the external id
        // is null or blank.
        if (externalNotificationId.isNullOrBlank().not()) {
            analyticsHelper.setNotificationData(null, NotificationType.iterable, externalNotificationId)
        } else if (parseNotificationId.isNullOrBlank().not()) {
            analyticsHelper.setNotificationData(parseNotificationId, NotificationType.dashboard, externalNotificationId)
        }
    }

    /**
     * Uploads the token only when it is new. A null token returns at once, and a token equal to
     * the stored non-blank one is skipped. For example, stored "abc" and new "abc" do nothing,
     * while stored "abc" and new "xyz" uploads "xyz".
     */
    private suspend fun initRegistrationToken(appId: String?, newToken: String?, deviceId: String?) {
        try {
            val registrationToken = preferencesHelper.registrationToken

            newToken ?: return
            if (registrationToken.isNullOrBlank().not() && registrationToken == newToken) return

            parseStartUpRepository.uploadRegistrationToken(appId, newToken, deviceId)

            // Saved only after the upload returns. If the upload throws, the old value stays
            // stored, so the next startup sees a difference and uploads again.
            preferencesHelper.registrationToken = newToken
        } catch (exception: Exception) {
            // Every failure here, including a failed upload, is logged and swallowed, so startup
            // is never stopped by token registration.
            logger.logError("getRegistrationToken", exception.message, exception)
        }
    }

    private suspend fun initBelvirexFeatures(
        deviceId: String?,
    ){
        // Steps run one after another in this order: the cart is initialized with the device id
        // before it is merged with the synced cart, and checkout is initialized last with the cart
        // repository.
        multiCurrencyRepository.init()
        storeLocatorRepository.init()
        cartRepository.initCart(deviceId)
        productBadgesRepository.init()
        cartRepository.mergeWithSyncedCart()
        checkoutRepository.initCheckout(cartRepository)
    }

    private fun initIntegrations(appId: String) {
        // Instant apps skip the topic subscription; installed apps subscribe to a topic named
        // after the current app id.
        if (!context.isInstantApp) {
            FirebaseMessaging.getInstance().subscribeToTopic(appId)
        }
    }

    private suspend fun getRegistrationToken(): String? {
        return try {
            // Bridges Firebase's callback-based token Task into a suspend call. The success value
            // is cast to String?, and a failure surfaces as an exception caught below.
            SuspendAsyncHelper.runAsSuspendAsync { onSuccess, onFailure ->
                FirebaseMessaging.getInstance().token
                    .addOnSuccessListener { onSuccess(it) }
                    .addOnFailureListener { onFailure(it) }
            } as String?
        } catch (exception: Exception) {
            logger.logError("FirebaseToken", exception.message, exception)
            // Returning null instead of rethrowing lets initialize continue; initApp and
            // initRegistrationToken both handle a null token.
            null
        }
    }
}
