/*
 * Checkout data for analytics: ids, item count and product names, with optional currency and
 * prices.
 */
package co.belvirex.app.analytics.models

import java.math.BigDecimal

data class CheckoutAnalyticsModel(
    val id: String,
    val checkoutId: String,
    val currencyCode: String?,
    val totalPrice: BigDecimal?,
    val subtotalPrice: Double?,
    val itemsCount: Int,
    val productNames: List<String>
)
