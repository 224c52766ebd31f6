/*
 * Maps a Storefront Checkout to the app's Checkout model and derives item totals and line lists
 * from its line-item edges. asCheckout converts each nested value through the asMoney, asLineItem
 * and similar converters, and drops line items whose conversion yields null. Discounts are
 * gathered from shipping allocations and line-item allocations.
 */
package co.belvirex.app.utils.extensions.shopify

import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.Discount
import co.belvirex.utilities.extensions.kotlin.orFalse
import com.shopify.buy3.Storefront

/**
 * Sums quantities rather than counting lines, so two lines of 3 and 2 give 5.
 */
val Storefront.Checkout.itemsCount: Int
    get() = lineItems.edges.sumOf { it.node.quantity }

val Storefront.Checkout.products: List<Storefront.CheckoutLineItem>
    get() = lineItems.edges.map { it.node }

/**
 * Null collections become empty lists, and the shipping address is built with the checkout email.
 */
fun Storefront.Checkout.asCheckout() = Checkout(
    id = id.toString(),
    appliedGiftCards = appliedGiftCards?.asGiftCards() ?: emptyList(),
    shippingRates = availableShippingRates?.shippingRates?.asShippingRates() ?: emptyList(),
    currencyCode = currencyCode?.name,
    email = email,
    lineItems = lineItems?.edges?.mapNotNull { it.node.asLineItem() } ?: emptyList(),
    note = note,
    orderId = order?.id?.toString(),
    paymentDue = paymentDue?.asMoney(),
    ready = ready,
    requiresShipping = requiresShipping,
    shippingAddress = shippingAddress?.asCheckoutAddress(email),
    appliedDiscounts = getAppliedDiscounts(),
    shippingLine = shippingLine?.asShippingRate(),
    subtotalPrice = subtotalPrice?.asMoney(),
    taxExempt = taxExempt,
    taxesIncluded = taxesIncluded,
    totalPrice = totalPrice?.asMoney(),
    totalTax = totalTax?.asMoney(),
    totalDuties = totalDuties?.asMoney(),
    webUrl = webUrl,
)

private fun Storefront.Checkout.getAppliedDiscounts(): List<Discount> {
    // Shipping allocations take priority; the code-application fallback runs only when none of
    // them convert to a discount.
    val shippingDiscounts = shippingDiscountAllocations.orEmpty()
        .mapNotNull { allocation -> allocation.asDiscount() }
        .ifEmpty {
            // Keeps only applicable code applications that target the shipping line, and builds
            // each CodeDiscount with null as its second argument.
            discountApplications?.edges.orEmpty()
                .mapNotNull { edge -> edge.node as? Storefront.DiscountCodeApplication }
                .filter { codeDiscount ->
                    codeDiscount.targetType == Storefront.DiscountApplicationTargetType.SHIPPING_LINE
                            && codeDiscount.applicable.orFalse()
                }
                .map { codeDiscount ->
                    Discount.CodeDiscount(
                        codeDiscount.code,
                        null,
                        codeDiscount.applicable,
                    )
                }
        }

    // Every line item's allocations are flattened and converted, and any that convert to null are
    // dropped.
    val lineItemDiscounts = lineItems?.edges.orEmpty()
        .flatMap { edge -> edge?.node?.discountAllocations.orEmpty() }
        .mapNotNull { allocation -> allocation.asDiscount() }

    return shippingDiscounts + lineItemDiscounts
}
