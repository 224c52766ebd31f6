package co.belvirex.commondomain.pokos

import com.belvirex.tracker.events.WishlistAddType
import com.shopify.buy3.Storefront

/** A variant to add to a wishlist the customer picks. */
data class AddToWishlistParameter(val product: Storefront.Product, val rawId: String, val addType: WishlistAddType)

/** A variant to remove from a wishlist the customer picks. */
data class RemoveFromWishlistParameter(val product: Storefront.Product, val rawId: String)
