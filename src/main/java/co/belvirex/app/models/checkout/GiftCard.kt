/*
 * Holds how much of a gift card was used, or null when unknown.
 */
package co.belvirex.app.models.checkout

data class GiftCard(
    val presentmentAmountUsed: Money? = null
)
