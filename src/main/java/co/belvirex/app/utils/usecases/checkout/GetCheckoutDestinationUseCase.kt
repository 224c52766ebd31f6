/*
 * Maps a payment type to a destination: WEB_CHECKOUT goes to the web checkout, and every other
 * type goes to native checkout, carrying that type.
 */
package co.belvirex.app.utils.usecases.checkout

import co.belvirex.app.utils.sealeds.CheckoutNavigation
import co.belvirex.commonui.enums.PaymentType

class GetCheckoutDestinationUseCase {
    suspend operator fun invoke(paymentType: PaymentType): CheckoutNavigation = when (paymentType) {
        PaymentType.WEB_CHECKOUT -> CheckoutNavigation.WebCheckout
        else -> CheckoutNavigation.NativeCheckout(paymentType)
    }
}
