package co.belvirex.app.utils.extensions.shopify

import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.Discount
import com.shopify.buy3.Storefront

fun Storefront.Cart.asCheckout() = Checkout(
    id = id.toString(),
    currencyCode = cost?.subtotalAmount?.currencyCode?.name,
    lineItems = lines?.edges?.mapNotNull { it.node?.asLineItem() } ?: emptyList(),
    note = note,
    appliedDiscounts = getAppliedDiscounts(),
    ready = true, // A cart is always treated as ready
    totalPrice = cost?.totalAmount?.asMoney(),
    subtotalPrice = cost?.subtotalAmount?.asMoney(),
    paymentDue = cost?.checkoutChargeAmount?.asMoney(),
    totalTax = cost?.totalTaxAmount?.asMoney(),
    totalDuties = cost?.totalDutyAmount?.asMoney(),
    webUrl = checkoutUrl,
)

/**
 * Returns the cart and line item discounts, plus any discount codes not already covered by them.
 */
private fun Storefront.Cart.getAppliedDiscounts(): List<Discount> {
    // Discount allocations of all line items
    val discountAllocations: Collection<Storefront.CartDiscountAllocation> = lines
        ?.edges
        ?.flatMap { it?.node?.discountAllocations ?: listOf() }
        .orEmpty()

    // Code allocations are kept only when their code is among the cart's discount codes
    val applicableDiscounts = ((this.discountAllocations ?: listOf()) + discountAllocations).filter { allocation ->
        if (allocation is Storefront.CartCodeDiscountAllocation) {
            // Matching ignores case, so "SAVE10" and "save10" count as the same code.
            discountCodes.orEmpty()
                .mapNotNull { it.code }
                .any { it.equals(allocation.code, ignoreCase = true) }
        } else {
            // Every allocation that is not a code allocation is kept.
            true
        }
    }

    val discounts = applicableDiscounts
        .mapNotNull { allocation -> allocation?.asDiscount() }
        .toMutableList()

    // Append discount codes that no allocation already covers
    this.discountCodes.orEmpty().forEach { discountCode ->
        val alreadyIncluded = discounts.any { discount ->
            discount.code?.equals(discountCode.code, ignoreCase = true) == true
        }
        // Codes are compared, ignoring case, against the growing list, so a code repeated in
        // discountCodes is added only once.
        if (!alreadyIncluded) discountCode?.asDiscount()?.let(discounts::add)
    }

    return discounts
}
