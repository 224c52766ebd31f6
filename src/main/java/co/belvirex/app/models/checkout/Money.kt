/*
 * Keeps an amount as text; amountAsDecimal is null when it is missing or unparsable.
 */
package co.belvirex.app.models.checkout

data class Money(
    val amount: String? = null
) {
    val amountAsDecimal get() = amount?.toBigDecimalOrNull()
}
