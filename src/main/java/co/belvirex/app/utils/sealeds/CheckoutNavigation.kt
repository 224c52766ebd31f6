package co.belvirex.app.utils.sealeds

import co.belvirex.commonui.enums.PaymentType

/** Where checkout goes for a payment type: the app's own checkout, or the store's web checkout. */
sealed class CheckoutNavigation {
    data class NativeCheckout(val paymentType: PaymentType) : CheckoutNavigation()
    object WebCheckout : CheckoutNavigation()
}
