package co.belvirex.app.models.subscriptions

/**
 * A subscription sold through Shopify selling plans; the cart line takes the selected plan.
 */
data class ShopifySubscriptionProduct(val selectedSellingPlanId: String? = null) : SubscriptionProduct
