package co.belvirex.app.models.recharge

import co.belvirex.app.models.subscriptions.SubscriptionProduct

/**
 * A subscription run by Recharge: delivered every orderIntervalFrequency orderIntervalUnits (day,
 * week, month), charged every chargeIntervalFrequency of them.
 */
data class RechargeProduct(
    val orderIntervalFrequency: Int,
    val orderIntervalUnit: String,
    val chargeIntervalFrequency: Int = orderIntervalFrequency
) : SubscriptionProduct
