/*
 * Walks ShopifyCheckoutDataSource through full checkout flows against the local Storefront server.
 * The flows cover creating a checkout, then setting address, shipping, email and note, changing
 * lines, and card payment with both a decline and a challenge. Discounts, gift cards and free
 * completion follow in the second test. Each call returns the updated Checkout, which the test
 * reassigns and passes to the next call, so the order of the steps matters. Expected amounts are
 * literal strings worked out from the prices noted on shirt and tote.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout.checkout

import co.belvirex.app.R
import co.belvirex.app.initializers.ShopifyInitializer
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.checkout.Discount
import co.belvirex.app.utils.pokos.CreditCard
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.stubs.StandInServer
import co.belvirex.testing.StandInServerRule
import com.google.gson.JsonObject
import com.shopify.buy3.Storefront
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.math.BigDecimal
import java.net.HttpURLConnection
import java.net.URL

/** The checkout data source against the Storefront stand-in (prices and rules in stubs/data/storefront.json). */
@RunWith(RobolectricTestRunner::class)
class ShopifyCheckoutDataSourceTest {
    @get:Rule
    val server = StandInServerRule()

    private val source = ShopifyCheckoutDataSource
    private val shirt = "1011" // 40.00
    private val tote = "1021" // 15.50; two or more take the automatic "Two totes, 10% off"

    @Before
    fun setUp() {
        ShopifyInitializer().init(RuntimeEnvironment.getApplication())
        StandInServer.received.clear()
    }

    private fun item(variant: String, count: Int) = CartItem(
        variant = Storefront.ProductVariant(JsonObject().apply { addProperty("id", "gid://shopify/ProductVariant/$variant") }),
        product = Storefront.Product(JsonObject()),
        count = count,
        attributesInput = listOf(Storefront.AttributeInput("_source", "app"))
    )

    /**
     * Expiry, CVV and name stay the same, so only the card number varies between the payment
     * cases.
     */
    private fun card(number: String) = CreditCard(12, 2030, "123", number, "Ada", "Lovelace")

    private fun address(country: String) = CheckoutAddress(firstName = "Ada", address1 = "1 Main St", city = "Town", countryCode = country, zipcode = "12345")

    private fun Checkout.lines() = lineItems.map { it.variantId to it.quantity }.toSet()

    /**
     * Discount kind, code and value as a plain string, so values compare as text such as "3.10",
     * and a missing value as null.
     */
    private fun Checkout.discounts() = appliedDiscounts.map { Triple(it::class, it.code, it.value?.toPlainString()) }

    /**
     * Sets the address, fetches rates and picks the "standard" rate; each step needs the checkout
     * that the previous step returned.
     */
    private suspend fun shipped(checkout: Checkout, country: String): Checkout {
        val rates = source.fetchShippingRates(source.updateCheckout(checkout.id, address(country)))!!
        return source.updateCheckout(rates, rates.shippingRates.first { it.handle == "standard" })!!
    }

    @Test
    fun createUpdateAndPayWithCreditCard() = runBlocking {
        var checkout = source.createCheckout(listOf(item(shirt, 2), item(tote, 1)), "ada@example.com", "CA", checkoutCustomAttributes = hashMapOf("app" to "android"))
        assertEquals(setOf(shirt to 2, tote to 1), checkout.lines())
        // 2 × 40.00 + 15.50 = 95.50.
        assertEquals("95.50", checkout.getSubtotal()?.amount)
        assertEquals("USD", checkout.currencyCode)
        // The country passed to createCheckout must appear in the first request's @inContext
        // directive.
        assertTrue(StandInServer.received.first().contains("@inContext(country:CA)"))

        checkout = source.updateCheckout(checkout.id, address("CA"))!!
        assertEquals("Ada" to "CA", checkout.shippingAddress?.firstName to checkout.shippingAddress?.countryCode)
        checkout = source.fetchShippingRates(checkout)!!
        assertEquals(listOf("standard"), checkout.shippingRates.map { it.handle })
        checkout = source.updateCheckout(checkout, checkout.shippingRates.single())!!
        // (95.50 + 5.00 shipping) plus 13% Canadian tax.
        assertEquals("standard" to "13.07", checkout.shippingLine?.handle to checkout.getTotalTax()?.amount)
        // 95.50 + 5.00 shipping + 13.07 tax = 113.57.
        assertEquals("113.57", checkout.getTotal()?.amount)

        checkout = source.updateCheckout(checkout.id, "grace@example.com")!!
        checkout = source.updateCheckoutNote(checkout.id, "Leave at the door")
        assertEquals("grace@example.com" to "Leave at the door", checkout.email to checkout.note)
        // A malformed email must be rejected with a UserException.
        assertThrows(UserException::class.java) { runBlocking { source.updateCheckout(checkout.id, "not an email") } }

        checkout = source.updateCheckoutLineItems(checkout, listOf(item(shirt, 1), item(tote, 1)))!!
        assertEquals(setOf(shirt to 1, tote to 1), checkout.lines())
        // 40.00 + 15.50 = 55.50 once the shirt line drops to one.
        assertEquals("55.50", checkout.getSubtotal()?.amount)

        val declined = assertThrows(UserException::class.java) {
            runBlocking { source.completeCheckoutWithCreditCard(checkout, card("4000000000000002"), emptyList(), null, null) {} }
        }
        assertEquals("Your card was declined.", declined.message)
        // This card's payment waits for the buyer to confirm it at the challenge URL.
        val challenges = mutableListOf<String>()
        // The callback receives the challenge URL and POSTs to it to confirm; exactly one
        // challenge is expected before the payment goes through.
        source.completeCheckoutWithCreditCard(checkout, card("4000000000003220"), emptyList(), null, null) { url ->
            challenges += url
            (URL(url).openConnection() as HttpURLConnection).run { requestMethod = "POST"; doOutput = true; outputStream.close(); responseCode }
        }
        assertEquals(1, challenges.size)
        // Any later update is refused, which shows that the card payment completed the checkout.
        val completed = assertThrows(UserException::class.java) { runBlocking { source.updateCheckoutNote(checkout.id, "late") } }
        assertEquals("Checkout is already completed.", completed.message)
    }

    @Test
    fun discountsGiftCardsAndFreeCompletion() = runBlocking {
        var checkout = source.createCheckout(listOf(item(shirt, 1), item(tote, 2)), "ada@example.com")
        // Two totes make 31.00, and 10% of that is 3.10.
        assertEquals(listOf(Triple(Discount.AutomaticDiscount::class, "Two totes, 10% off", "3.10")), checkout.discounts())

        checkout = source.applyDiscount(checkout, "SHIRT20")!!
        // SHIRT20 takes 20% of 40.00, which is 8.00; code discounts are listed before the
        // automatic one.
        assertEquals(listOf(Triple(Discount.CodeDiscount::class, "SHIRT20", "8.00"), Triple(Discount.AutomaticDiscount::class, "Two totes, 10% off", "3.10")), checkout.discounts())
        // 40.00 + 31.00 - 8.00 - 3.10 = 59.90.
        assertEquals("59.90", checkout.getSubtotal()?.amount)
        val invalid = assertThrows(UserException::class.java) { runBlocking { source.applyDiscount(checkout, "NOPE") } }
        assertEquals(R.string.common_error_discount_general, invalid.messageId)

        // A shipping code replaces the line code; before there is a shipping line only its application tells of it.
        checkout = source.applyDiscount(source.updateCheckout(checkout.id, address("US"))!!, "FREESHIP")!!
        assertEquals(Triple(Discount.CodeDiscount::class, "FREESHIP", null), checkout.discounts().first())
        checkout = shipped(checkout, "US")
        assertEquals(listOf(Triple(Discount.CodeDiscount::class, "FREESHIP", "5.00"), Triple(Discount.AutomaticDiscount::class, "Two totes, 10% off", "3.10")), checkout.discounts())
        // FREESHIP replaced SHIRT20: 71.00 - 3.10 + 5.00 shipping - 5.00 = 67.90, with no tax
        // expected for US.
        assertEquals("67.90", checkout.getTotal()?.amount)

        assertThrows(UserException::class.java) { runBlocking { source.applyGiftCard("GIFT-UNKNOWN", checkout.id) } }
        checkout = source.applyGiftCard("GIFT-0000-0000-4321", checkout.id)!!
        // The gift card covers 30.00 of the 67.90 total, leaving 37.90 due.
        assertEquals(BigDecimal("30.00") to "37.90", checkout.getTotalGiftCardValue() to checkout.paymentDue?.amount)
        checkout = source.removeDiscount("FREESHIP", checkout)!!
        // Removing FREESHIP puts the 5.00 shipping back: 72.90 total, and 42.90 due after the
        // card's 30.00.
        assertEquals("72.90" to "42.90", checkout.getTotal()?.amount to checkout.paymentDue?.amount)
        // completeFreeCheckout refuses while any payment is still due.
        val notFree = assertThrows(UserException::class.java) { runBlocking { source.completeFreeCheckout(checkout, emptyList()) } }
        assertEquals("Checkout is not free", notFree.message)

        // 15.50 with free shipping, all paid by the gift card.
        var free = shipped(source.createCheckout(listOf(item(tote, 1)), "ada@example.com"), "US")
        // reapplyDiscounts returns the checkout whose id the card is then applied to; 15.50 is
        // below the card's 30.00, so nothing is left due.
        free = source.applyGiftCard("GIFT-0000-0000-4321", source.reapplyDiscounts(free, listOf("FREESHIP"))!!.id)!!
        assertEquals("0.00", free.paymentDue?.amount)
        source.completeFreeCheckout(free, emptyList())
        // What the gift card paid is gone from its balance.
        assertEquals("14.50", source.applyGiftCard("GIFT-0000-0000-4321", checkout.id)!!.getTotalGiftCardValue().toPlainString())
    }
}
