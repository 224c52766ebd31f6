/*
 * Picks the checkout backend for a cart. A Recharge subscription takes precedence, then the
 * cart-v2 development flag, and otherwise the standard Shopify checkout is used.
 */
package co.belvirex.app.utils.dataSources.checkout

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.recharge.RechargeProduct
import co.belvirex.app.utils.dataSources.shopify.cart.ShopifyCartDataSource
import co.belvirex.app.utils.dataSources.shopify.checkout.checkout.ShopifyCheckoutDataSource
import co.belvirex.app.utils.dataSources.shopify.checkout.recharge.RechargeCheckoutDataSource
import co.belvirex.commondomain.featureflags.FeatureFlagRepository

object CheckoutDataSourceFactory {

    /**
     * Choose the appropriate checkout data source for the cart.
     */
    fun dataSourceForCart(cartItems: List<CartItem>): CheckoutDataSourceInterface {
        // Only the first subscription item is inspected, so if it holds a non-Recharge product, a
        // later Recharge item is ignored.
        val firstSubscriptionProduct = cartItems.find { it.isSubscription }?.subscriptionProduct

        val cartV2DevFlag = FeatureFlagRepository.isCartV2DevEnabled()

        // Order matters: a Recharge product wins even when the cart-v2 flag is on.
        return when {
            firstSubscriptionProduct is RechargeProduct -> RechargeCheckoutDataSource
            cartV2DevFlag -> ShopifyCartDataSource
            else -> ShopifyCheckoutDataSource
        }
    }
}
