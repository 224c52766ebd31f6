/*
 * Drives ShopifyCartDataSource against the local Storefront server from StandInServerRule, after
 * setUp has ShopifyInitializer set up the client. Expected totals are computed from the variant
 * prices in stubs/data/storefront.json through price and rounded by amount, so the assertions
 * follow that data rather than fixed numbers. Tests cover creating, fetching and updating cart
 * lines, discount codes, polling for a completed web checkout, and the checkout-only operations
 * the cart source refuses. StandInServer.received records each request, so a test can check what
 * was or was not sent.
 */
package co.belvirex.app.utils.dataSources.shopify.cart

import co.belvirex.app.R
import co.belvirex.app.initializers.ShopifyInitializer
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.checkout.Discount
import co.belvirex.app.models.subscriptions.ShopifySubscriptionProduct
import co.belvirex.app.utils.pokos.CreditCard
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.stubs.StandInServer
import co.belvirex.testing.StandInServerRule
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.shopify.buy3.Storefront
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ShopifyCartDataSourceTest {
    @get:Rule
    val server = StandInServerRule()

    /**
     * Variant ids as they appear at the end of each ProductVariant gid; lines() pairs are compared
     * against these.
     */
    private val shirt = "1011"
    private val tote = "1021"
    private val coffee = "1031"

    @Before
    fun setUp() {
        ShopifyInitializer().init(RuntimeEnvironment.getApplication())
        StandInServer.received.clear()
    }

    // The variant's price in the stand-in's data.
    private fun price(variant: String): BigDecimal = JsonParser.parseString(File("stubs/data/storefront.json").readText()).asJsonObject
        .getAsJsonArray("products").flatMap { it.asJsonObject.getAsJsonArray("variants") }
        .first { it.asJsonObject.get("id").asString.endsWith("/$variant") }.asJsonObject.get("price").asBigDecimal

    /**
     * Rounds HALF_UP to two places and prints without an exponent, matching the amount strings the
     * cart returns; for example, 95.5 becomes "95.50".
     */
    private fun amount(value: BigDecimal) = value.setScale(2, RoundingMode.HALF_UP).toPlainString()

    /**
     * lineId marks a line already in the cart, so it is updated rather than added; a sellingPlanId
     * is attached as a ShopifySubscriptionProduct.
     */
    private fun item(variant: String, count: Int, lineId: String? = null, sellingPlanId: String? = null) = CartItem(
        variant = Storefront.ProductVariant(JsonObject().apply { addProperty("id", "gid://shopify/ProductVariant/$variant") }),
        product = Storefront.Product(JsonObject()),
        count = count,
        cartItemLineId = lineId,
        attributesInput = listOf(Storefront.AttributeInput("_source", "app")),
        subscriptionProduct = sellingPlanId?.let { ShopifySubscriptionProduct(it) }
    )

    /**
     * Variant and quantity pairs as a set, so the order of the lines does not matter.
     */
    private fun Checkout.lines() = lineItems.map { it.variantId to it.quantity }.toSet()

    private suspend fun cartOfShirtsAndTote() = ShopifyCartDataSource.createCheckout(listOf(item(shirt, 2), item(tote, 1)))

    @Test
    fun createAndFetchCart() = runBlocking {
        val created = ShopifyCartDataSource.createCheckout(
            listOf(item(shirt, 2), item(tote, 1), item(coffee, 1, sellingPlanId = "gid://shopify/SellingPlan/9001"))
        )
        // The fetched cart must agree with the one createCheckout returned, so both go through the
        // same checks.
        val fetched = ShopifyCartDataSource.fetchCheckout(created.id)

        // The coffee's selling plan takes 10% off its price.
        val expected = amount(price(shirt) * BigDecimal(2) + price(tote) + price(coffee) * BigDecimal("0.9"))
        for (checkout in listOf(created, fetched)) {
            assertEquals(setOf(shirt to 2, tote to 1, coffee to 1), checkout.lines())
            assertEquals(expected, checkout.getTotal()?.amount)
            assertEquals(expected, checkout.getSubtotal()?.amount)
            assertEquals("USD", checkout.currencyCode)
            // The count sums quantities, 2 + 1 + 1 = 4, rather than counting the three lines.
            assertEquals(4, checkout.getItemsCount())
        }
        assertEquals("Linen Shirt", fetched.lineItems.first { it.variantId == shirt }.title)
    }

    @Test
    fun updateLineItemsUpdatesRemovesAndAddsInOneCall() = runBlocking {
        val created = cartOfShirtsAndTote()
        val shirtLine = created.lineItems.first { it.variantId == shirt }.id
        // The shirt line goes to 3, the tote (left out) is removed and coffee is added.
        val items = listOf(item(shirt, 3, lineId = shirtLine), item(coffee, 2))
        var retries = 0

        // The callback counts retries, and an update that succeeds first time needs none.
        val updated = ShopifyCartDataSource.updateCheckoutLineItems(created, items) { retries++ }

        val expected = amount(price(shirt) * BigDecimal(3) + price(coffee) * BigDecimal(2))
        assertEquals(setOf(shirt to 3, coffee to 2), updated.lines())
        assertEquals(expected, updated.getTotal()?.amount)
        assertEquals(0, retries)

        // Against the same stale checkout, the tote line the previous call removed is not removed again.
        StandInServer.received.clear()
        val again = ShopifyCartDataSource.updateCheckoutLineItems(created, items, null)
        assertTrue(StandInServer.received.none { "cartLinesRemove" in it })
        // The same lines and total as the first update show that the repeated call left the cart
        // as it was.
        assertEquals(setOf(shirt to 3, coffee to 2), again.lines())
        assertEquals(expected, again.getTotal()?.amount)
    }

    @Test
    fun aRemovalThatFailedIsSentAgainOnTheNextUpdate() = runTest {
        val created = cartOfShirtsAndTote()
        // The shirt is kept by its variant, so only the tote's removal is sent.
        val items = listOf(item(shirt, 2))
        val cartId = created.id
        // The cart cannot be reached, so the tote's removal fails after its retries.
        created.id = "gid://shopify/Cart/unreachable"
        assertTrue(runCatching { ShopifyCartDataSource.updateCheckoutLineItems(created, items, null) }.isFailure)

        // With the real id back, the same items leave only the shirt, so the tote's failed removal
        // was sent again.
        created.id = cartId
        assertEquals(setOf(shirt to 2), ShopifyCartDataSource.updateCheckoutLineItems(created, items, null).lines())
    }

    @Test
    fun applyDiscountCodes() = runBlocking {
        val subtotal = price(shirt) * BigDecimal(2) + price(tote)
        val save10 = ShopifyCartDataSource.applyDiscount(cartOfShirtsAndTote(), "SAVE10")
        // Worked example with the shirt at 40.00 and the tote at 15.50: the subtotal is 95.50, ten
        // percent is 9.55 and the expected total is 85.95.
        val tenPercent = (subtotal * BigDecimal("0.10")).setScale(2, RoundingMode.HALF_UP)
        assertEquals(listOf(Discount.CodeDiscount("SAVE10", tenPercent, true)), save10.appliedDiscounts)
        assertEquals(amount(subtotal - tenPercent), save10.getTotal()?.amount)

        // The codes already applied are sent again with the new one.
        val both = ShopifyCartDataSource.applyDiscount(save10, "FIVEOFF")
        assertEquals(listOf("SAVE10", "FIVEOFF"), both.getApplicableDiscountCodes())
        // FIVEOFF takes a fixed 5 after SAVE10: 95.50 - 9.55 - 5 = 80.95.
        assertEquals(amount(subtotal - tenPercent - BigDecimal(5)), both.getTotal()?.amount)

        // An unknown code comes back as a UserException carrying the server's message and the
        // general discount error string resource.
        val error = assertThrows(UserException::class.java) { runBlocking { ShopifyCartDataSource.applyDiscount(both, "BOGUS") } }
        assertEquals("Discount code BOGUS is not valid", error.message)
        assertEquals(R.string.common_error_discount_general, error.messageId)
    }

    @Test
    fun reapplyAndRemoveDiscountCodes() = runBlocking {
        val cart = ShopifyCartDataSource.reapplyDiscounts(cartOfShirtsAndTote(), listOf("SHIRT20", "SAVE10"))
        // SHIRT20 takes 20% off the shirt line; SAVE10 10% off what is left of the cart.
        val shirtOff = (price(shirt) * BigDecimal(2) * BigDecimal("0.20")).setScale(2, RoundingMode.HALF_UP)
        val subtotal = price(shirt) * BigDecimal(2) + price(tote) - shirtOff
        // With the same prices: 20% of 80.00 is 16.00, the subtotal is 79.50, ten percent is 7.95
        // and the total is 71.55.
        val tenPercent = (subtotal * BigDecimal("0.10")).setScale(2, RoundingMode.HALF_UP)
        assertEquals(amount(subtotal - tenPercent), cart.getTotal()?.amount)
        assertEquals(setOf("SHIRT20", "SAVE10"), cart.getDiscountDisplayNames().toSet())

        // The lowercase "save10" still removes SAVE10, and the total goes back to the post-SHIRT20
        // subtotal, 79.50 in the worked numbers.
        val removed = ShopifyCartDataSource.removeDiscount("save10", cart)
        assertEquals(listOf("SHIRT20"), removed.getApplicableDiscountCodes())
        assertEquals(amount(subtotal), removed.getTotal()?.amount)
    }

    @Test
    fun pollForCompletionCallsTheFinishedCallback() = runBlocking {
        val cart = cartOfShirtsAndTote()
        // The web checkout at the cart's checkout URL is completed.
        val connection = URL(cart.webUrl).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        // The POST must return 200, so the completion is in place before polling starts.
        assertEquals(200, connection.responseCode)

        var finished = 0
        ShopifyCartDataSource.pollCheckoutForCompletion(cart.id) { finished++ }
        // The poll has returned by this point and has called the callback exactly once.
        assertEquals(1, finished)
    }

    @Test
    fun operationsTheCartDoesNotSupportThrow() {
        val checkout = Checkout(id = "gid://shopify/Cart/1")
        val operations: List<suspend () -> Any?> = listOf(
            { ShopifyCartDataSource.updateCheckout(checkout.id, "a@b.co") },
            { ShopifyCartDataSource.updateCheckout(checkout.id, CheckoutAddress()) },
            { ShopifyCartDataSource.updateCheckout(checkout, null) },
            { ShopifyCartDataSource.fetchShippingRates(checkout) },
            { ShopifyCartDataSource.updateCheckoutNote(checkout.id, "note") },
            { ShopifyCartDataSource.updateCheckoutCustomAttributesWithEDD(checkout.id, emptyList(), checkout) },
            { ShopifyCartDataSource.completeCheckoutWithCreditCard(checkout, CreditCard(1, 2030, "123", "4242"), emptyList(), null, "USD") {} },
            { ShopifyCartDataSource.completeFreeCheckout(checkout, emptyList()) }
        )
        // Each checkout-only operation must throw UnsupportedOperationException; runBlocking
        // inside assertThrows runs the suspend lambda to its end on the test thread.
        operations.forEach { operation ->
            assertThrows(UnsupportedOperationException::class.java) { runBlocking { operation() } }
        }
    }
}
