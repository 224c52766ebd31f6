/*
 * Payment options; GetCheckoutDestinationUseCase sends WEB_CHECKOUT to web and all others to
 * native checkout.
 */
package co.belvirex.commonui.enums

enum class PaymentType {
    NATIVE_CREDIT_CARD,
    WEB_CHECKOUT,
    AMAZON_PAY,
    PAY_PAL,
    RECHARGE,
    QUAD_PAY,
    AFTER_PAY,
    AFFIRM,
    SEZZLE,
    KLARNA,
    SHOP_PAY
}
