/*
 * Watches the cart's items and, on each change, compares the free gifts in the cart with those
 * seen last time. It then publishes a message naming the first gift that left.
 */
package co.belvirex.app.utils.repositories.freegift

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.R
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.repositories.cart.CartRepository

/** The cart's free gifts: a message names a gift when it leaves the cart. */
object FreeGiftRepository : FreeGiftRepositoryInterface {
    /**
     * The free gifts at the last change; null before the first, so no gift counts as removed then.
     */
    private var gifts: List<CartItem>? = null

    override val freeGiftRemovedMessageLiveData: LiveData<String?> = MediatorLiveData<String?>().apply {
        addSource(CartRepository.productsLiveData) { items ->
            val current = items.filter { it.isFreeGift }
            // Gifts are matched by variant id, and only the first removed gift is named.
            val removed = gifts.orEmpty().filter { gift -> current.none { it.variant.id == gift.variant.id } }
            gifts = current
            removed.firstOrNull()?.let { value = BelvirexBaseApplication.instance.getString(R.string.cart_free_gift_removed, it.product.title) }
        }
    }
}
