/*
 * Adapts checkout and cart lines into LineItem via the variant's asLineItem, passing each line's
 * quantity and line id.
 */
package co.belvirex.app.utils.extensions.shopify

import co.belvirex.app.models.checkout.LineItem
import co.belvirex.datamodel.helpers.RawIdHelper
import com.shopify.buy3.Storefront

/**
 * Null when the line has no variant.
 */
fun Storefront.CheckoutLineItem.asLineItem(): LineItem? =
    variant?.asLineItem(
        quantity = this.quantity,
        cartLineId = this.id?.toString(),
    )

/**
 * Null unless merchandise is a ProductVariant.
 */
fun Storefront.CartLine.asLineItem(): LineItem? =
    (merchandise as? Storefront.ProductVariant)?.asLineItem(
        quantity = quantity,
        cartLineId = RawIdHelper.rawId(this)
    )
