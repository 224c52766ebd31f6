package co.belvirex.app.models.giftcard.requests

/**
 * The Aptos middleware's redemption payload: the card, its pin, the cart's lines by product and by SKU.
 */
data class AptosGiftCardRequest(
    val giftCardNumber: String,
    val giftCardPin: String,
    val lineItems: List<AptosGiftCardRequestId>,
    val lineItemsBySku: List<AptosGiftCardRequestSku>
)

data class AptosGiftCardRequestId(val id: String, val quantity: Int)

data class AptosGiftCardRequestSku(val sku: String?, val quantity: Int)
