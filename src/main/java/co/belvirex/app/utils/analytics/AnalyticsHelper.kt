/*
 * Records app analytics into the companion's process-wide Session and writes each event as an info
 * log line under one tag. Every instance, including those from newInstance, shares that session,
 * and the device id is saved through the preferences helper so it stays the same across launches.
 */
package co.belvirex.app.utils.analytics

import android.content.Context
import android.util.Log
import co.belvirex.app.analytics.enums.AppLauncherSourceType
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutType
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.PreferencesHelperInterface
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.settings.SettingsMenu
import com.belvirex.tracker.events.NotificationType
import java.util.UUID

/**
 * Every event line is logged under this tag, so filtering the log by it shows the event stream.
 */
private const val TAG = "BelvirexTracker"

/**
 * The app's analytics: one tracker session per process (device id, launch source, the notification
 * that opened the app, the analytics integrations started), events written to the log.
 */
class AnalyticsHelper(private val preferencesHelper: PreferencesHelperInterface = PreferencesHelper.instance) : AnalyticsInterface {

    // The tracker's device id is made once and kept across launches.
    override fun getDeviceIdFromBelvirexTracker(): String? =
        preferencesHelper.deviceId ?: UUID.randomUUID().toString().also { preferencesHelper.deviceId = it }

    // The integrations of the fetched application that are switched on.
    override fun startIntegrations(context: Context) {
        // Keeps only the entries whose "enabled" is true and that have a string key, and replaces
        // whatever an earlier call stored.
        session.integrations = BelvirexConfiguration.settings?.integrations.orEmpty()
            .filter { it.get("enabled")?.asBoolean == true }
            .mapNotNull { it.get("key")?.asString }
        log("integrations_started", session.integrations.joinToString())
    }

    override fun updateAppLaunchSource() {
        // Copies the launch source saved in preferences into the session; a null source is logged
        // as "null".
        session.launchSource = preferencesHelper.appLauncherSourceType
        log("app_launch", session.launchSource?.name)
    }

    override fun setNotificationData(notificationId: String?, notificationType: NotificationType, externalNotificationId: String?) {
        // Replaces any earlier notification in the session; the log shows the internal id, or the
        // external one when the internal id is null.
        session.notification = NotificationData(notificationId, notificationType, externalNotificationId)
        log("notification_opened", "$notificationType ${notificationId ?: externalNotificationId}")
    }

    override fun logLeftMenuItemClicked(settingsMenu: SettingsMenu?) {
        // Logs the menu entry's title, falling back to its type, or "null" when no entry is given.
        log("left_menu_item_clicked", settingsMenu?.title ?: settingsMenu?.type)
    }

    override fun logCheckoutCreatedV2(checkout: Checkout, checkoutType: CheckoutType) {
        // The values are separated by spaces, in this order: type, checkout id, item count, total
        // amount.
        log("checkout_created_v2", "${checkoutType.rawValue} ${checkout.id} ${checkout.getItemsCount()} ${checkout.getTotal()?.amount}")
    }

    override fun logCheckoutCreated(cartRepository: CartRepositoryInterface, checkoutRepository: CheckoutRepositoryInterface) {
        // Takes the checkout id from the repository, where it may be null, then the cart's count,
        // subtotal and currency.
        log("checkout_created", "${checkoutRepository.checkout?.id} ${cartRepository.itemsCount} ${cartRepository.subtotal} ${cartRepository.currency()}")
    }

    override fun logCartClosed(cartRepository: CartRepositoryInterface) {
        log("cart_closed", "${cartRepository.itemsCount} ${cartRepository.subtotal} ${cartRepository.currency()}")
    }

    private fun log(event: String, value: String?) {
        Log.i(TAG, "$event: $value")
    }

    data class NotificationData(val notificationId: String?, val type: NotificationType, val externalNotificationId: String?)

    /**
     * Each field stays empty or null until its matching method runs.
     */
    class Session {
        var integrations: List<String> = emptyList()
        var launchSource: AppLauncherSourceType? = null
        var notification: NotificationData? = null
    }

    /**
     * Because the session lives in the companion, it outlives any single helper and lasts for the
     * whole process.
     */
    companion object {
        /** The tracker session of this process. */
        val session = Session()

        /**
         * Uses the default preferences helper instance.
         */
        fun newInstance(): AnalyticsInterface = AnalyticsHelper()
    }
}
