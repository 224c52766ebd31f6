/*
 * Picks at most one pop-up to show at launch by trying each check in a fixed order and stopping at
 * the first that returns one. Its dependencies default to the app's singletons and the system
 * clock, and the constructor lets them be replaced. The contact-sharing and SMS checks record a
 * seen flag as they return, so invoke has a side effect and two calls can give different answers.
 */
package co.belvirex.app.utils.usecases

import co.belvirex.app.R
import co.belvirex.app.models.dashboard.sealeds.LaunchPopUp
import co.belvirex.app.utils.enums.MenuDestination
import co.belvirex.app.utils.extensions.shopify.getImageUrl
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.PreferencesHelperInterface
import co.belvirex.app.utils.pokos.AbandonedDialogData
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepository
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface
import co.belvirex.commonandroid.helpers.PermissionCheckerWrapper
import co.belvirex.commonandroid.sealeds.Permission
import co.belvirex.commondomain.global.BelvirexConfiguration
import java.util.concurrent.TimeUnit

// A declined push permission is asked for again after this long.
private val PUSH_DECLINE_PAUSE_MILLIS = TimeUnit.DAYS.toMillis(7)

/**
 * The pop-up due at launch, or null when none is: the push permission, then contact sharing and SMS opt-in
 * (once each, when the menu offers them), then the items left in the cart (or its started checkout).
 */
class GetLaunchPopUpUseCase(
    private val notificationPermission: Permission?,
    private val permissionChecker: PermissionCheckerWrapper,
    private val preferencesHelper: PreferencesHelperInterface = PreferencesHelper.instance,
    private val resourceRepository: ResourceRepositoryInterface = ResourceRepository,
    private val cartRepository: CartRepositoryInterface = CartRepository,
    private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository,
    private val nowMillis: () -> Long = System::currentTimeMillis
) {
    // The order matters. When the push pop-up is due, once() is not called, so the contact-sharing
    // flag stays unset for a later launch.
    suspend operator fun invoke(): LaunchPopUp? = pushPermission()
        ?: once(MenuDestination.CONTACT_SHARING, LaunchPopUp.ContactSharing)
        ?: once(MenuDestination.SMS_OPTIN, LaunchPopUp.SmsOptIn)
        ?: abandoned()

    private fun pushPermission(): LaunchPopUp? {
        // A null permission skips the push pop-up entirely.
        val permission = notificationPermission ?: return null
        if (permissionChecker.isGranted(permission)) return null
        val declined = preferencesHelper.lastPushDeclinedMillis
        // For example, a decline 3 days ago gives 3 days, under the 7-day pause, so the result is
        // null; after 8 days the pop-up is offered again. A null timestamp always asks.
        if (declined != null && nowMillis() - declined < PUSH_DECLINE_PAUSE_MILLIS) return null
        return LaunchPopUp.PushNotificationPermission(resourceRepository.getString(R.string.push_engagement_title))
    }

    private fun once(destination: MenuDestination, popUp: LaunchPopUp): LaunchPopUp? {
        val menu = BelvirexConfiguration.app?.settings?.menu.orEmpty()
        // The pop-up applies only when some menu entry maps to this destination.
        if (menu.none { MenuDestination.fromString(it.type, it.destination) == destination }) return null
        if (preferencesHelper.hasSeenLaunchPopUp(destination.value)) return null
        // It is marked seen before the caller shows it, so it is offered once even if it is never
        // displayed.
        preferencesHelper.setHasSeenLaunchPopUp(destination.value)
        return popUp
    }

    private fun abandoned(): LaunchPopUp? {
        // Free gifts and route protection items do not count as left in the cart.
        val items = cartRepository.products.filterNot { it.isFreeGift || it.isRouteProtection }
        if (items.isEmpty()) return null
        // One image URL for each remaining item; isCheckout is true when the checkout repository
        // holds a checkout.
        return LaunchPopUp.Abandoned(AbandonedDialogData(items.map { it.variant.getImageUrl() }, isCheckout = checkoutRepository.checkout != null))
    }
}
