package co.belvirex.app.utils.pokos

/**
 * A payment card as entered or scanned; cardType is the card brand's drawable.
 */
data class CreditCard(
    val expiryMonth: Int,
    val expiryYear: Int,
    val cvv: String?,
    val cardNumber: String?,
    val firstName: String = "",
    val lastName: String = "",
    val cardType: Int? = null
)
