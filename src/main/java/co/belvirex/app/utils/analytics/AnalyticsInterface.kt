/*
 * The analytics operations the app calls: getting the device id, setting up the session
 * (integrations, launch source, opening notification) and logging events for menu clicks, checkout
 * creation and cart closing.
 */
package co.belvirex.app.utils.analytics

import android.content.Context
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutType
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.commondomain.settings.SettingsMenu
import com.belvirex.tracker.events.NotificationType

interface AnalyticsInterface {
    fun getDeviceIdFromBelvirexTracker(): String?
    fun startIntegrations(context: Context)
    fun updateAppLaunchSource()
    fun setNotificationData(notificationId: String?, notificationType: NotificationType, externalNotificationId: String?)
    fun logLeftMenuItemClicked(settingsMenu: SettingsMenu?)
    fun logCheckoutCreatedV2(checkout: Checkout, checkoutType: CheckoutType)
    /**
     * Unlike logCheckoutCreatedV2, this takes the cart and checkout repositories and reads its
     * values from them.
     */
    fun logCheckoutCreated(cartRepository: CartRepositoryInterface, checkoutRepository: CheckoutRepositoryInterface)
    fun logCartClosed(cartRepository: CartRepositoryInterface)
}
