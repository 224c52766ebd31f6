package co.belvirex.app.models.cart

import co.belvirex.app.models.subscriptions.SubscriptionProduct
import co.belvirex.datamodel.helpers.RawIdHelper
import com.shopify.buy3.Storefront

/**
 * An item of the cart: count units of a product's variant. cartItemLineId is the raw id of the
 * Storefront cart line that holds it, once there is one.
 */
data class CartItem(
    val variant: Storefront.ProductVariant,
    val product: Storefront.Product,
    val count: Int = 1,
    val cartItemLineId: String? = null,
    val attributesInput: List<Storefront.AttributeInput> = emptyList(),
    val subscriptionProduct: SubscriptionProduct? = null,
    val isFreeGift: Boolean = false,
    val isRouteProtection: Boolean = false,
    var isFavorited: Boolean = false
) {
    val isSubscription: Boolean get() = subscriptionProduct != null

    /** This item is of the product and, when variantId (global or raw) is given, of that variant. */
    fun equals(product: Storefront.Product, variantId: String?): Boolean =
        this.product.id == product.id && (variantId == null || variantId == variant.id?.toString() || variantId == RawIdHelper.rawId(variant))
}
