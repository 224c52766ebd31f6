/*
 * Lists the checkout methods, each with a raw string value, and maps the shared PaymentType enum
 * onto them. Two names differ between the enums: NATIVE_CREDIT_CARD becomes CREDIT_CARD and
 * WEB_CHECKOUT becomes WEB.
 */
package co.belvirex.app.models.checkout

import co.belvirex.commonui.enums.PaymentType

enum class CheckoutType(val rawValue: String) {
    AMAZON_PAY("amazonPay"),
    CREDIT_CARD("creditCard"),
    PAY_PAL("payPal"),
    QUAD_PAY("quadPay"),
    RECHARGE("recharge"),
    WEB("webCheckout"),
    AFTER_PAY("afterPay"),
    AFFIRM("affirm"),
    SEZZLE("sezzle"),
    KLARNA("klarna"),
    UNKNOWN("unknown");

    companion object {
        /**
         * Any PaymentType not matched by a branch here falls to UNKNOWN rather than failing, so
         * adding a payment type without a branch silently yields UNKNOWN.
         */
        fun getFromPaymentType(paymentType: PaymentType) =
            when (paymentType) {
                PaymentType.NATIVE_CREDIT_CARD -> CREDIT_CARD
                PaymentType.WEB_CHECKOUT -> WEB
                PaymentType.AMAZON_PAY -> AMAZON_PAY
                PaymentType.PAY_PAL -> PAY_PAL
                PaymentType.RECHARGE -> RECHARGE
                PaymentType.QUAD_PAY -> QUAD_PAY
                PaymentType.AFTER_PAY -> AFTER_PAY
                PaymentType.AFFIRM -> AFFIRM
                PaymentType.SEZZLE -> SEZZLE
                PaymentType.KLARNA -> KLARNA
                else -> UNKNOWN
            }
    }
}
