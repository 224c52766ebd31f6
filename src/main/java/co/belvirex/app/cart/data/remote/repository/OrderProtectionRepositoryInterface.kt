/*
 * Order protection source: whether it is set up, a quote for an amount in a currency, and the icon
 * URL.
 */
package co.belvirex.app.cart.data.remote.repository

import co.belvirex.app.models.cart.RouteProtectionQuoteResult
import java.math.BigDecimal

interface OrderProtectionRepositoryInterface {
    val isEnabled: Boolean
    suspend fun fetchQuote(amount: BigDecimal, currency: String): RouteProtectionQuoteResult
    suspend fun fetchIcon(): String?
}
