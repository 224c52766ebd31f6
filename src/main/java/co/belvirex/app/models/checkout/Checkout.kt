/*
 * Holds one checkout's state, with Gson serialized-name annotations on some fields, and derives
 * values from it on demand rather than caching them: item counts, gift card and discount sums,
 * discount code lists and variant ids. Nothing is stored back into the fields. It also builds flat
 * analytics models from the same fields. The open members let a subclass replace the id,
 * readiness, discounts, web URL and the three price getters.
 */
package co.belvirex.app.models.checkout

import co.belvirex.app.analytics.models.AddressAnalyticsModel
import co.belvirex.app.analytics.models.CheckoutAnalyticsModel
import co.belvirex.datamodel.helpers.RawIdHelper
import co.belvirex.datamodel.helpers.RawIdHelperInterface
import co.belvirex.utilities.extensions.kotlin.numbers.orZero
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

open class Checkout(
    open var id: String = "",
    var appliedGiftCards: List<GiftCard> = listOf(),
    var shippingRates: List<ShippingRate> = listOf(),

    var currencyCode: String? = null,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("line_items")
    var lineItems: List<LineItem> = listOf(),
    @SerializedName("note")
    var note: String? = null,
    var orderId: String? = null,
    var paymentDue: Money? = null,
    open val ready: Boolean? = null,
    var requiresShipping: Boolean? = null,
    @SerializedName("shipping_address")
    var shippingAddress: CheckoutAddress? = null,
    open val appliedDiscounts: List<Discount> = listOf(),
    var shippingLine: ShippingRate? = null,
    private var subtotalPrice: Money? = null,
    var taxExempt: Boolean? = null,
    @SerializedName("taxes_included")
    var taxesIncluded: Boolean? = null,
    private var totalPrice: Money? = null,
    private var totalTax: Money? = null,
    var totalDuties: Money? = null,
    open val webUrl: String? = null
) {

    open fun getTotal() = totalPrice

    open fun getSubtotal() = subtotalPrice

    open fun getTotalTax() = totalTax

    fun getShippingCheckoutAddress(): CheckoutAddress {
        // With no shipping address set, a fresh address holding only the checkout email is
        // returned on each call and is not saved to the field.
        return shippingAddress ?: CheckoutAddress(
            email = email
        )
    }

    fun getItemsCount() = lineItems.sumOf { it.quantity.orZero() }

    fun getProducts(): List<LineItem> {
        return lineItems
    }

    /**
     * Cards whose used amount is null add zero, so cards using 10.00 and null sum to 10.00.
     */
    fun getTotalGiftCardValue(): BigDecimal = appliedGiftCards.fold(BigDecimal.ZERO) { acc, giftCard ->
        acc.add(giftCard.presentmentAmountUsed?.amount?.toBigDecimal() ?: BigDecimal.ZERO)
    }

    fun getTotalDiscountsValue(): BigDecimal = appliedDiscounts.sumOf { it.value.orZero() }

    fun getLineItemVariants(): List<String> {
        // Line items without a variant id are dropped, and the rest are converted through
        // RawIdHelper.
        return lineItems.mapNotNull { lineItem ->
            lineItem.variantId?.let { id -> RawIdHelper.toVariantId(id) }
        }
    }

    fun lineItemsMatchCurrency(): Boolean {
        // Only the first item's currency is checked. An empty list yields null, which matches only
        // when currencyCode is also null.
        val lineItemCurrency = lineItems.firstOrNull()?.currency
        return lineItemCurrency == currencyCode
    }

    /**
     * The analytics total comes from paymentDue, not totalPrice, and the subtotal is passed as a
     * Double.
     */
    fun toCheckoutAnalyticsModel(rawIdHelper: RawIdHelperInterface) = CheckoutAnalyticsModel(
        id = id,
        checkoutId = rawIdHelper.toRawCheckoutId(id = id),
        currencyCode = currencyCode,
        totalPrice = paymentDue?.amountAsDecimal,
        subtotalPrice = subtotalPrice?.amount?.toDouble(),
        itemsCount = getItemsCount(),
        productNames = getProducts().map { it.title.orEmpty() }
    )

    fun toAddressAnalyticsModel() = AddressAnalyticsModel(
        city = shippingAddress?.city,
        state = shippingAddress?.state,
        stateCode = shippingAddress?.stateCode,
        countryName = shippingAddress?.countryName,
        countryCode = shippingAddress?.countryCode,
        zipcode = shippingAddress?.zipcode
    )

    /**
     * Get a list of applicable discount codes.
     * Filters out discounts that don't have codes or aren't applicable.
     * @return List of applicable discount codes as strings
     */
    fun getApplicableDiscountCodes(): List<String> {
        // The filter ensures code is non-blank before the non-null assertion. distinct is
        // case-sensitive, so "SAVE" and "save" are both kept.
        return appliedDiscounts
            .filter { discount ->
                discount.applicable == true && discount.code?.isNotBlank() == true
            }
            .map { it.code!! }
            .distinct()
    }

    /**
     * Code discounts must be marked applicable. Automatic discounts keep their code regardless of
     * applicability, and null codes are dropped.
     */
    fun getDiscountDisplayNames(): List<String> {
        return appliedDiscounts.mapNotNull { discount ->
            when (discount) {
                is Discount.CodeDiscount -> if (discount.code != null && discount.applicable == true) discount.code else null
                is Discount.AutomaticDiscount -> discount.code
            }
        }.distinct()
    }

    /**
     * Matches case-insensitively against every applied discount, ignoring applicability. A null
     * argument gives false.
     */
    fun hasDiscountCode(code: String?) = code?.let { appliedDiscounts.any { it.code.equals(code, true) } } ?: false
}
