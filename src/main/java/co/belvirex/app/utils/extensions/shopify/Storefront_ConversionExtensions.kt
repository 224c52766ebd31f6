package co.belvirex.app.utils.extensions.shopify

import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.checkout.Discount
import co.belvirex.app.models.checkout.GiftCard
import co.belvirex.app.models.checkout.LineItem
import co.belvirex.app.models.checkout.Money
import co.belvirex.app.models.checkout.ShippingRate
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

fun List<Storefront.AppliedGiftCard>.asGiftCards() = map { GiftCard(presentmentAmountUsed = it.presentmentAmountUsed?.asMoney()) }

fun Storefront.ShippingRate.asShippingRate() = ShippingRate(handle = handle, title = title, price = price?.asMoney())

fun List<Storefront.ShippingRate>.asShippingRates() = map { it.asShippingRate() }

fun Storefront.MailingAddress.asCheckoutAddress(email: String?) = CheckoutAddress(
    email = email,
    city = city,
    state = province,
    stateCode = provinceCode,
    countryName = country,
    countryCode = countryCodeV2?.name,
    zipcode = zip,
    firstName = firstName,
    lastName = lastName,
    address1 = address1,
    address2 = address2,
    phone = phone
)

/**
 * A code application's allocation gives a code discount, any other an automatic one named by its
 * title; an application of a type the query does not know gives none.
 */
fun Storefront.DiscountAllocation.asDiscount(): Discount? {
    val value = allocatedAmount?.amount?.toBigDecimalOrNull()
    return when (val application = discountApplication) {
        is Storefront.DiscountCodeApplication -> Discount.CodeDiscount(application.code, value, application.applicable)
        is Storefront.TitledDiscountApplication<*> -> Discount.AutomaticDiscount(application.title, value)
        else -> null
    }
}
