package co.belvirex.app.utils.repositories.checkoutrouting

import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commonui.enums.PaymentType

/** A checkout option the theme names; paymentType is null for a name this app does not know. */
data class CheckoutOption(val name: String, val paymentType: PaymentType? = PaymentType.entries.firstOrNull { it.name == name })

/** The ways to check out that the application offers, and whether checkout needs sign-in first. */
object CheckoutRoutingRepository {
    // The theme's options in their order; the store's web checkout when it names none.
    val checkoutOptions: List<CheckoutOption>
        get() = BelvirexConfiguration.themeOptions?.checkoutOptions?.takeIf { it.isNotEmpty() }?.map { CheckoutOption(it) }
            ?: listOf(CheckoutOption(PaymentType.WEB_CHECKOUT.name))

    val paymentOptions: List<PaymentType>
        get() = checkoutOptions.mapNotNull { it.paymentType }

    val shouldSignIn: Boolean
        get() = BelvirexConfiguration.themeOptions?.isSignInRequiredForCheckout == true && !UserRepository.isUserLoggedIn
}
