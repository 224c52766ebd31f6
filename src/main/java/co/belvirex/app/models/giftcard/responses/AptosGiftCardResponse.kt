package co.belvirex.app.models.giftcard.responses

/**
 * The middleware's answer; giftCardNumber is the store gift card to apply to the checkout.
 */
data class AptosGiftCardResponse(
    val successful: Boolean = false,
    val giftCardNumber: String? = null
)
