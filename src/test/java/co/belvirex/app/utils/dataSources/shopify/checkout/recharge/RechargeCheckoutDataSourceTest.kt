/*
 * Checks the Recharge checkout data source against the local server run by StandInServerRule,
 * walking one checkout through create, update, fetch, discount apply and removal, and a refused
 * subscription. The test builds cart items from bare Storefront JSON and compares checkouts as
 * sets of (variant id, quantity) pairs, so line order never matters. The steps depend on each
 * other: each call takes the checkout returned by the one before it, and the server is expected to
 * keep that checkout's state between requests. Totals follow the prices in the class comment, for
 * example 2 × 18.00 + 15.50 = 51.50.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout.recharge

import co.belvirex.app.R
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.recharge.RechargeProduct
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.stubs.StandInServer
import co.belvirex.testing.StandInServerRule
import com.google.gson.JsonObject
import com.shopify.buy3.Storefront
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

/** The Recharge data source against the Recharge stand-in (coffee 20.00, 10% off as a subscription; tote 15.50). */
class RechargeCheckoutDataSourceTest {
    @get:Rule
    val server = StandInServerRule()

    /**
     * The data source is used as a single shared object, not constructed per test.
     */
    private val source = RechargeCheckoutDataSource
    /**
     * A subscription that renews every one month; items that carry it are charged the subscription
     * price (coffee 20.00 − 10% = 18.00).
     */
    private val monthly = RechargeProduct(orderIntervalFrequency = 1, orderIntervalUnit = "month")

    /**
     * Only the ids are set in the Storefront JSON, with the gid prefixes added here, so raw ids
     * such as "1031" are all a caller passes.
     */
    private fun item(product: String, variant: String, count: Int, subscription: RechargeProduct? = null) = CartItem(
        variant = Storefront.ProductVariant(JsonObject().apply { addProperty("id", "gid://shopify/ProductVariant/$variant") }),
        product = Storefront.Product(JsonObject().apply { addProperty("id", "gid://shopify/Product/$product") }),
        count = count,
        subscriptionProduct = subscription
    )

    /**
     * Line items carry the raw variant id, so the pairs compare directly with the ids given to
     * item().
     */
    private fun Checkout.lines() = lineItems.map { it.variantId to it.quantity }.toSet()

    @Test
    fun createAndUpdateSubscriptionCheckout() = runBlocking<Unit> {
        var checkout = source.createCheckout(listOf(item("103", "1031", 2, monthly), item("102", "1021", 1)), "ada@example.com")
        assertEquals(setOf("1031" to 2, "1021" to 1), checkout.lines())
        assertEquals("51.50", checkout.getTotal()?.amount)
        // The last request the server received must carry the interval unit, which shows the
        // subscription settings reach Recharge and do not just price the line.
        assertTrue(StandInServer.received.last().contains("\"order_interval_unit\":\"month\""))

        // The update result is nullable, and the test treats null as a failure.
        checkout = source.updateCheckoutLineItems(checkout, listOf(item("103", "1031", 1, monthly)))!!
        assertEquals(setOf("1031" to 1), checkout.lines())
        // Fetching by id must give the same lines, which shows the update was stored on the server
        // and not only returned.
        assertEquals(checkout.lines(), source.fetchCheckout(checkout.id).lines())

        checkout = source.applyDiscount(checkout, "SAVE10")
        // With one subscribed coffee the subtotal is 18.00, and SAVE10 takes 10% of that, 1.80.
        assertEquals(listOf("SAVE10" to "1.80"), checkout.appliedDiscounts.map { it.code to it.value?.toPlainString() })
        assertEquals("18.00" to "16.20", checkout.getSubtotal()?.amount to checkout.getTotal()?.amount)
        // The lambda is not a suspend context, so the call runs inside its own runBlocking for
        // assertThrows to see the exception.
        val invalid = assertThrows(UserException::class.java) { runBlocking { source.applyDiscount(checkout, "NOPE") } }
        // An unknown code gives both a readable message and the generic discount string resource.
        assertEquals("Discount code NOPE is not valid" to R.string.common_error_discount_general, invalid.message to invalid.messageId)
        // removeDiscount takes the code first and the checkout second, the reverse of
        // applyDiscount.
        assertEquals(emptyList<Any>(), source.removeDiscount("SAVE10", checkout).appliedDiscounts)

        // A product without a subscription cannot be subscribed to.
        assertThrows(UserException::class.java) { runBlocking { source.updateCheckoutLineItems(checkout, listOf(item("102", "1021", 1, monthly))) } }
    }
}
