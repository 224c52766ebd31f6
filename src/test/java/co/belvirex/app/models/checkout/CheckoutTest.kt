/*
 * Plain JUnit tests of Checkout's counting, totals, discount and currency helpers, its analytics
 * mapping and Discount equality. They share one checkout with three gift cards (one without an
 * amount), three line items (one with no quantity or variant, one whose variant is already a
 * global id) and five discounts.
 */
package co.belvirex.app.models.checkout

import co.belvirex.commonui.enums.PaymentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal

class CheckoutTest {

    /**
     * Covers an applicable code, a non-applicable one, a repeat of SAVE10 with no value, an
     * automatic discount and a blank code.
     */
    private val discounts = listOf(
        Discount.CodeDiscount("SAVE10", BigDecimal("10.00"), true),
        Discount.CodeDiscount("EXPIRED", BigDecimal("5.00"), false),
        Discount.CodeDiscount("SAVE10", null, true),
        Discount.AutomaticDiscount("Buy 2 get 1", BigDecimal("2.50")),
        Discount.CodeDiscount(" ", BigDecimal.ONE, true)
    )

    private val checkout = Checkout(
        appliedGiftCards = listOf(GiftCard(Money("20.00")), GiftCard(Money("5.50")), GiftCard()),
        currencyCode = "USD",
        lineItems = listOf(
            LineItem(title = "Shoes", quantity = 2, variantId = "101", currency = "USD"),
            LineItem(title = "Socks", quantity = null, variantId = null, currency = "USD"),
            LineItem(title = "Hat", quantity = 3, variantId = "gid://shopify/ProductVariant/103")
        ),
        appliedDiscounts = discounts
    )

    @Test
    fun itemsCountSkipsMissingQuantities() {
        // 2 + 3 = 5; the line with a null quantity is skipped, and a checkout with no lines counts
        // 0.
        assertEquals(5, checkout.getItemsCount())
        assertEquals(0, Checkout().getItemsCount())
    }

    @Test
    fun giftCardAndDiscountTotals() {
        // 20.00 + 5.50 = 25.50, with the empty card adding nothing.
        assertEquals(BigDecimal("25.50"), checkout.getTotalGiftCardValue())
        // 10.00 + 5.00 + 2.50 + 1 = 18.50, so the non-applicable EXPIRED is included and the
        // null-valued SAVE10 is not.
        assertEquals(BigDecimal("18.50"), checkout.getTotalDiscountsValue())
        // BigDecimal.equals compares scale, so the empty total must be ZERO at scale 0.
        assertEquals(BigDecimal.ZERO, Checkout().getTotalGiftCardValue())
    }

    @Test
    fun lineItemVariantsAreGlobalIdsOfItemsWithVariants() {
        // A bare id is prefixed, an id already global is kept as it is, and a line without a
        // variant is dropped.
        assertEquals(
            listOf("gid://shopify/ProductVariant/101", "gid://shopify/ProductVariant/103"),
            checkout.getLineItemVariants()
        )
    }

    @Test
    fun currencyMatchReadsTheFirstLineItem() {
        assertTrue(checkout.lineItemsMatchCurrency())
        assertFalse(Checkout(currencyCode = "EUR", lineItems = checkout.lineItems).lineItemsMatchCurrency())
        // No line items and no currency counts as a match, but a currency with no line items does
        // not.
        assertTrue(Checkout().lineItemsMatchCurrency())
        assertFalse(Checkout(currencyCode = "USD").lineItemsMatchCurrency())
    }

    @Test
    fun applicableCodesAndDisplayNames() {
        assertEquals(listOf("SAVE10"), checkout.getApplicableDiscountCodes())
        // Only SAVE10 is an applicable code; display names add the automatic discount's title and
        // the blank code, with SAVE10 still listed once.
        assertEquals(listOf("SAVE10", "Buy 2 get 1", " "), checkout.getDiscountDisplayNames())
    }

    @Test
    fun hasDiscountCodeIgnoresCaseAndApplicability() {
        assertTrue(checkout.hasDiscountCode("save10"))
        // Matching ignores case and applicability, and a null code never matches.
        assertTrue(checkout.hasDiscountCode("expired"))
        assertFalse(checkout.hasDiscountCode("OTHER"))
        assertFalse(checkout.hasDiscountCode(null))
    }

    @Test
    fun analyticsModelsUsePaymentDueAndRawCheckoutId() {
        val analytics = Checkout(id = "gid://shopify/Checkout/abc?key=k", paymentDue = Money("12.30"), lineItems = checkout.lineItems)
            .toCheckoutAnalyticsModel(co.belvirex.datamodel.helpers.RawIdHelper)

        // The path and the query are stripped from the checkout id, and paymentDue becomes
        // totalPrice.
        assertEquals("abc", analytics.checkoutId)
        assertEquals(BigDecimal("12.30"), analytics.totalPrice)
        assertEquals(listOf("Shoes", "Socks", "Hat"), analytics.productNames)
        assertEquals("me@example.com", Checkout(email = "me@example.com").getShippingCheckoutAddress().email)
    }

    @Test
    fun checkoutTypeFromEachPaymentType() {
        val expected = mapOf(
            PaymentType.NATIVE_CREDIT_CARD to CheckoutType.CREDIT_CARD,
            PaymentType.WEB_CHECKOUT to CheckoutType.WEB,
            PaymentType.AMAZON_PAY to CheckoutType.AMAZON_PAY,
            PaymentType.PAY_PAL to CheckoutType.PAY_PAL,
            PaymentType.RECHARGE to CheckoutType.RECHARGE,
            PaymentType.QUAD_PAY to CheckoutType.QUAD_PAY,
            PaymentType.AFTER_PAY to CheckoutType.AFTER_PAY,
            PaymentType.AFFIRM to CheckoutType.AFFIRM,
            PaymentType.SEZZLE to CheckoutType.SEZZLE,
            PaymentType.KLARNA to CheckoutType.KLARNA,
            PaymentType.SHOP_PAY to CheckoutType.UNKNOWN
        )
        // Iterating every entry means a PaymentType added later, with no expected value, is
        // compared with null.
        PaymentType.entries.forEach { assertEquals(expected[it], CheckoutType.getFromPaymentType(it)) }
    }

    @Test
    fun discountsAreEqualByCodeValueAndApplicability() {
        // A code discount with null applicability equals an automatic discount that has the same
        // code and value.
        assertEquals(Discount.CodeDiscount("A", BigDecimal.ONE, null), Discount.AutomaticDiscount("A", BigDecimal.ONE))
        assertNotEquals(Discount.CodeDiscount("A", BigDecimal.ONE, true), Discount.CodeDiscount("A", BigDecimal.ONE, false))
        // BigDecimal equality counts scale, so 1.0 and 1.00 make the discounts differ.
        assertNotEquals(Discount.CodeDiscount("A", BigDecimal("1.0"), true), Discount.CodeDiscount("A", BigDecimal("1.00"), true))
        assertNotEquals(Discount.CodeDiscount("A", BigDecimal.ONE, true), "A")
    }
}
