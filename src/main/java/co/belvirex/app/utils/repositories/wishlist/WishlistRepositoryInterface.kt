/*
 * Wishlist and WishlistItem are the shapes WishlistRepository stores as JSON with Gson, so
 * renaming their properties changes the stored keys.
 */
package co.belvirex.app.utils.repositories.wishlist

import com.shopify.buy3.Storefront

/** A wishlist and the variants (raw ids) it holds, each with its product's id. */
data class Wishlist(val listId: String, val name: String, val items: List<WishlistItem> = emptyList())

/**
 * productId is null when the product had no id.
 */
data class WishlistItem(val rawId: String, val productId: String?)

/**
 * Queries are plain functions, while re-reading storage and the writes suspend.
 */
interface WishlistRepositoryInterface {
    val isWishlistEnabled: Boolean
    val supportsMultiWishlist: Boolean
    suspend fun getWishlistCache(): List<Wishlist>
    suspend fun addVariantToSingleWishlist(rawId: String, product: Storefront.Product)
    suspend fun removeVariantFromWishlist(listId: String, rawId: String, product: Storefront.Product)
    fun isProductInAnyList(rawId: String): Boolean
    fun getWishlistsForProduct(rawId: String): List<Wishlist>
    fun getAllFavoriteVariantIds(): Set<String>
}
