package co.belvirex.app.utils.extensions.shopify

import co.belvirex.app.models.checkout.Discount
import co.belvirex.app.models.checkout.LineItem
import co.belvirex.app.models.checkout.Money
import co.belvirex.datamodel.helpers.RawIdHelper
import com.shopify.buy3.Storefront

fun Storefront.MoneyV2.asMoney() = Money(amount = amount)

/**
 * The line's title is its product's title, falling back to the variant's own.
 */
fun Storefront.ProductVariant.asLineItem(quantity: Int?, cartLineId: String?) = LineItem(
    id = cartLineId,
    title = product?.title ?: title,
    quantity = quantity,
    variantId = RawIdHelper.rawId(this),
    currency = price?.currencyCode?.name
)

fun Storefront.ProductVariant.getImageUrl(): String? = image?.url

/**
 * Code allocations give applied code discounts; any other allocation an automatic one.
 */
fun Storefront.CartDiscountAllocation.asDiscount(): Discount = when (this) {
    is Storefront.CartCodeDiscountAllocation -> Discount.CodeDiscount(code, discountedAmount?.amount?.toBigDecimalOrNull(), true)
    else -> Discount.AutomaticDiscount(null, discountedAmount?.amount?.toBigDecimalOrNull())
}

fun Storefront.CartDiscountCode.asDiscount(): Discount = Discount.CodeDiscount(code, null, applicable)
