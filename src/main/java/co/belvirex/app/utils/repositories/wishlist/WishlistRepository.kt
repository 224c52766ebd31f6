/*
 * Keeps the customer's wishlists as one JSON array in private SharedPreferences, with an in-memory
 * copy that the wishlists getter fills on first read and save replaces on each write. Writes
 * require an enabled wishlist integration, and the v2 integration also offers several lists.
 * Adding always goes to the one list with the fixed id, while removal takes any list id. Reads and
 * writes run on the calling thread, even from the suspend functions.
 */
package co.belvirex.app.utils.repositories.wishlist

import android.content.Context
import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.integrations.IntegrationValues
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.shopify.buy3.Storefront

private const val PREFERENCES_NAME = "belvirex_wishlists"
private const val KEY_WISHLISTS = "wishlists"
private const val SINGLE_LIST_ID = "favorites"

/**
 * The local wishlists, kept on the device: one list under the belvirex-wishlist integration, several
 * under belvirex-wishlist-v2.
 */
object WishlistRepository : WishlistRepositoryInterface {
    private val gson = Gson()
    /**
     * Null means the lists have not been read yet; getWishlistCache clears it to force a fresh
     * read.
     */
    private var cache: List<Wishlist>? = null

    private fun isIntegrationEnabled(integration: IntegrationValues) = BelvirexConfiguration.settings?.integrations.orEmpty().any {
        it.get("key")?.asString == integration.value && it.get("enabled")?.asBoolean == true
    }

    override val supportsMultiWishlist: Boolean get() = isIntegrationEnabled(IntegrationValues.LOCAL_WISHLIST_V2)

    override val isWishlistEnabled: Boolean get() = supportsMultiWishlist || isIntegrationEnabled(IntegrationValues.LOCAL_WISHLIST)

    private val preferences get() = BelvirexBaseApplication.instance.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key gives an empty list, and that empty list is cached too, so later reads skip
     * preferences until getWishlistCache runs.
     */
    private val wishlists: List<Wishlist>
        get() = cache ?: preferences.getString(KEY_WISHLISTS, null)
            ?.let { gson.fromJson<List<Wishlist>>(it, object : TypeToken<List<Wishlist>>() {}.type) }
            .orEmpty().also { cache = it }

    private fun save(lists: List<Wishlist>) {
        // Throws IllegalStateException when neither wishlist integration is enabled, before the
        // cache or preferences change.
        check(isWishlistEnabled) { "The wishlist is not enabled" }
        cache = lists
        // apply writes to disk in the background; the cache already holds the new lists, so reads
        // see them at once.
        preferences.edit().putString(KEY_WISHLISTS, gson.toJson(lists)).apply()
    }

    // Reads the lists from the device again.
    override suspend fun getWishlistCache(): List<Wishlist> {
        cache = null
        return wishlists
    }

    override suspend fun addVariantToSingleWishlist(rawId: String, product: Storefront.Product) {
        // When the fixed list does not exist yet, it is started empty under the name Favorites.
        val list = wishlists.firstOrNull { it.listId == SINGLE_LIST_ID } ?: Wishlist(SINGLE_LIST_ID, "Favorites")
        // A variant already in the list is not added twice, and nothing is saved.
        if (list.items.any { it.rawId == rawId }) return
        // The fixed list moves to the end. For example, lists [favorites, a] become [a, favorites
        // plus the new item].
        save(wishlists.filter { it.listId != SINGLE_LIST_ID } + list.copy(items = list.items + WishlistItem(rawId, product.id?.toString())))
    }

    override suspend fun removeVariantFromWishlist(listId: String, rawId: String, product: Storefront.Product) {
        // An unknown listId, or a rawId no list holds, still saves the lists unchanged.
        save(wishlists.map { list -> if (list.listId == listId) list.copy(items = list.items.filter { it.rawId != rawId }) else list })
    }

    override fun isProductInAnyList(rawId: String): Boolean = getWishlistsForProduct(rawId).isNotEmpty()

    override fun getWishlistsForProduct(rawId: String): List<Wishlist> = wishlists.filter { list -> list.items.any { it.rawId == rawId } }

    /**
     * A variant held by several lists appears only once.
     */
    override fun getAllFavoriteVariantIds(): Set<String> = wishlists.flatMap { list -> list.items.map { it.rawId } }.toSet()
}
