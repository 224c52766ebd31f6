/*
 * Checks which checkout data source CheckoutDataSourceFactory returns for a given cart. choose
 * writes the DEV_Only-cart-v2 access flag into the sample app before each call. item builds cart
 * items from empty Storefront objects with an optional subscription, so only the subscription and
 * the flag can affect the choice.
 */
package co.belvirex.app.utils.dataSources.checkout

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.recharge.RechargeProduct
import co.belvirex.app.models.subscriptions.ShopifySubscriptionProduct
import co.belvirex.app.models.subscriptions.SubscriptionProduct
import co.belvirex.app.utils.dataSources.shopify.cart.ShopifyCartDataSource
import co.belvirex.app.utils.dataSources.shopify.checkout.checkout.ShopifyCheckoutDataSource
import co.belvirex.app.utils.dataSources.shopify.checkout.recharge.RechargeCheckoutDataSource
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.testing.sampleApp
import com.google.gson.JsonObject
import com.shopify.buy3.Storefront
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Test

class CheckoutDataSourceFactoryTest {
    private fun item(subscription: SubscriptionProduct? = null) =
        CartItem(Storefront.ProductVariant(JsonObject()), Storefront.Product(JsonObject()), subscriptionProduct = subscription)

    private fun choose(cartV2: Boolean, vararg items: CartItem): CheckoutDataSourceInterface {
        BelvirexConfiguration.app = sampleApp { getAsJsonObject("access").addProperty("DEV_Only-cart-v2", cartV2) }
        return CheckoutDataSourceFactory.dataSourceForCart(items.toList())
    }

    @After
    fun tearDown() {
        BelvirexConfiguration.app = null
    }

    @Test
    fun rechargeSubscriptionFirstThenCartFlagThenCheckout() {
        val recharge = RechargeProduct(orderIntervalFrequency = 1, orderIntervalUnit = "month")
        // The first item has no subscription, and the first item that has one is a Recharge item,
        // so Recharge wins even with the cart flag on.
        assertSame(RechargeCheckoutDataSource, choose(true, item(), item(recharge)))
        // Only the first subscription item counts.
        assertSame(ShopifyCheckoutDataSource, choose(false, item(ShopifySubscriptionProduct("plan")), item(recharge)))
        // With no Recharge subscription first, the flag decides: on gives ShopifyCartDataSource,
        // off gives ShopifyCheckoutDataSource, also for an empty cart.
        assertSame(ShopifyCartDataSource, choose(true, item(ShopifySubscriptionProduct("plan"))))
        assertSame(ShopifyCheckoutDataSource, choose(false))
    }
}
