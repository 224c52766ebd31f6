/*
 * Declares the cart contract: the item list with live count and subtotal streams, and calls to
 * add, count up or down, replace, remove and clear items or to sync with a synced cart. Both add
 * calls declare UserException. The sync calls default to the IO dispatcher and an empty callback.
 * The count-change and remove calls take an optional exception handler that defaults to null.
 */
package co.belvirex.app.utils.repositories.cart

import androidx.lifecycle.LiveData
import co.belvirex.app.models.CartAnalyticsParams
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.utils.pokos.UserException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import java.math.BigDecimal

interface CartRepositoryInterface {
    val productsLiveData: LiveData<MutableList<CartItem>>
    val itemsCountLiveData: LiveData<Int>
    val subtotalLiveData: LiveData<BigDecimal>
    val itemsCount: Int
    val subtotal: BigDecimal
    val hasShopifySubscriptionProducts: Boolean

    /**
     * Both the list reference and its contents can be changed through this property.
     */
    var products: MutableList<CartItem>

    var discountSubtotal: BigDecimal
    fun currency(): String?
    fun cartCurrencyDoesNotMatch(currencyCode: String): Boolean

    @Throws(UserException::class)
    suspend fun addProduct(product: CartItem, analyticsParams: CartAnalyticsParams)

    @Throws(UserException::class)
    suspend fun addProducts(products: List<CartItem>, analyticsParams: CartAnalyticsParams)
    suspend fun initCart(deviceId: String? = null)
    /**
     * The block is nullable and defaults to an empty lambda, so leaving it out and passing null
     * are different cases.
     */
    suspend fun mergeWithSyncedCart(coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO, block: (() -> Unit)? = {})
    suspend fun pushToSyncedCart(cartItems: List<CartItem>, coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO, block: (() -> Unit)? = {})
    fun updateOutOfStockQuantities(products: List<CartItem>)
    suspend fun addItemCount(product: CartItem, analyticsParams: CartAnalyticsParams, coroutineExceptionHandler: CoroutineExceptionHandler? = null)
    suspend fun decreaseItemCount(product: CartItem, coroutineExceptionHandler: CoroutineExceptionHandler? = null)
    fun replaceCartItem(cartItem: CartItem, newCartItem: CartItem)
    fun clear()
    suspend fun removeItem(cartItem: CartItem, coroutineExceptionHandler: CoroutineExceptionHandler? = null)
    /**
     * The value is nullable, so a key can be applied to every product without a value.
     */
    suspend fun addCustomAttributeToAllProducts(key: String, value: String?)
}
