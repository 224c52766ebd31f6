/*
 * Holds the cart as one shared list of CartItem, kept in the preferences as a JSON array and
 * republished through three LiveData whenever products is assigned. Suspending edits go through
 * change(), which edits a copy, assigns it back, hands it to CheckoutRepository and pushes it to
 * the cart-sync server. The plain setter, replaceCartItem, updateOutOfStockQuantities and clear
 * only store and publish. Lines are matched by sameLine rather than equality, so counts merge per
 * variant and subscription. initCart must run first to load stored items and set the device id
 * that syncing needs.
 */
package co.belvirex.app.utils.repositories.cart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.belvirex.app.R
import co.belvirex.app.models.CartAnalyticsParams
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.settings.integrations.IntegrationHelper
import co.belvirex.app.models.settings.integrations.cartsync.CartSyncIntegration
import co.belvirex.app.models.subscriptions.ShopifySubscriptionProduct
import co.belvirex.app.models.subscriptions.SubscriptionProduct
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.PreferencesHelperInterface
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.services.CartSyncService
import co.belvirex.commonandroid.extensions.livedata.setOrPost
import co.belvirex.commondomain.integrations.IntegrationValues
import co.belvirex.utilities.LogInterface
import co.belvirex.utilities.Logger
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.AbstractResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext
import java.math.BigDecimal

/**
 * The cart: its items kept across launches in the preferences, published through LiveData, carried to
 * the checkout on every suspending change and, with the cart-sync integration on, kept on its server
 * under the device id.
 */
object CartRepository : CartRepositoryInterface {
    /**
     * Read through a getter on each use rather than captured once.
     */
    private val preferencesHelper: PreferencesHelperInterface get() = PreferencesHelper.instance
    private val logger: LogInterface = Logger
    private val gson = Gson()

    /**
     * Writable sources behind the read-only LiveData below; only publish() sets them.
     */
    private val productsMutableLiveData = MutableLiveData<MutableList<CartItem>>()
    private val itemsCountMutableLiveData = MutableLiveData<Int>()
    private val subtotalMutableLiveData = MutableLiveData<BigDecimal>()
    override val productsLiveData: LiveData<MutableList<CartItem>> = productsMutableLiveData
    override val itemsCountLiveData: LiveData<Int> = itemsCountMutableLiveData
    override val subtotalLiveData: LiveData<BigDecimal> = subtotalMutableLiveData

    /**
     * Set by initCart; while it is null, mergeWithSyncedCart and pushToSyncedCart return without a
     * request.
     */
    private var deviceId: String? = null

    /** Setting the items stores and publishes them; it is not carried to the checkout. */
    override var products: MutableList<CartItem> = mutableListOf()
        set(value) {
            // Lines at zero or below are dropped here, which is how decreaseItemCount and
            // updateOutOfStockQuantities remove lines.
            field = value.filter { it.count > 0 }.toMutableList()
            // Stored as a JSON array of toJson objects; initCart reads the same shape back through
            // fromJson.
            preferencesHelper.cartItemsJson = JsonArray().apply { field.forEach { add(toJson(it)) } }.toString()
            publish()
        }

    /**
     * Reset to zero by clear().
     */
    override var discountSubtotal: BigDecimal = BigDecimal.ZERO

    /**
     * Sum of all line counts, e.g. lines of 2 and 3 give 5.
     */
    override val itemsCount: Int get() = products.sumOf { it.count }

    /**
     * Price times count per line; a missing or unreadable price counts as zero, e.g. 19.99 × 2
     * plus a priceless line gives 39.98.
     */
    override val subtotal: BigDecimal
        get() = products.fold(BigDecimal.ZERO) { sum, item ->
            sum + (item.variant.price?.amount?.toBigDecimalOrNull() ?: BigDecimal.ZERO) * item.count.toBigDecimal()
        }

    override val hasShopifySubscriptionProducts: Boolean
        get() = products.any { it.subscriptionProduct is ShopifySubscriptionProduct }

    /**
     * The first line that has a price currency decides; null for an empty cart or one without
     * prices.
     */
    override fun currency(): String? = products.firstNotNullOfOrNull { it.variant.price?.currencyCode?.name }

    /**
     * False when the cart has no currency, so an empty cart never mismatches; the comparison
     * ignores case.
     */
    override fun cartCurrencyDoesNotMatch(currencyCode: String): Boolean =
        currency()?.let { !it.equals(currencyCode, ignoreCase = true) } ?: false

    override suspend fun addProduct(product: CartItem, analyticsParams: CartAnalyticsParams) =
        addProducts(listOf(product), analyticsParams)

    /** Items in another currency than the cart's are refused, and then none of them is added. */
    override suspend fun addProducts(products: List<CartItem>, analyticsParams: CartAnalyticsParams) {
        // The new items' currencies plus the cart's own; e.g. a USD cart and a EUR item give two,
        // while an empty cart and all-USD items give one.
        val currencies = (products.mapNotNull { it.variant.price?.currencyCode?.name } + listOfNotNull(currency())).toSet()
        if (currencies.size > 1) throw UserException(messageId = R.string.cart_currency_mismatch)
        // Each item merges with its own count, so an item already in the cart adds to that line's
        // count.
        change(null) { items -> products.forEach { merge(items, it, it.count) } }
    }

    override suspend fun initCart(deviceId: String?) {
        // A null id keeps the one set by an earlier call.
        deviceId?.let { this.deviceId = it }
        // Assigning through the setter drops unreadable and zero-count items, rewrites the stored
        // JSON and publishes; nothing is sent to the checkout here.
        products = preferencesHelper.cartItemsJson?.let { json ->
            JsonParser.parseString(json).asJsonArray.mapNotNull { fromJson(it) }.toMutableList()
        } ?: mutableListOf()
    }

    /** The synced cart's items join the cart; a line in both keeps the larger count. The result is pushed back. */
    override suspend fun mergeWithSyncedCart(coroutineDispatcher: CoroutineDispatcher, block: (() -> Unit)?) {
        // Returns quietly when the integration is off or no device id is known.
        val service = cartSyncService() ?: return
        val id = deviceId ?: return
        try {
            // The fetch runs on the given dispatcher; a response without an items array merges
            // nothing.
            val synced = withContext(coroutineDispatcher) { service.fetchCart(id) }
                .getAsJsonArray("items")?.mapNotNull { fromJson(it) }.orEmpty()
            val merged = products.toMutableList()
            synced.forEach { item ->
                val index = merged.indexOfFirst { sameLine(it, item) }
                // A line found only on the server comes in without its line id; for a line in
                // both, local 2 and synced 5 become 5, not 7.
                if (index < 0) merged.add(item.copy(cartItemLineId = null))
                else merged[index] = merged[index].copy(count = maxOf(merged[index].count, item.count))
            }
            // The setter stores and publishes the merged list but does not pass it to the
            // checkout.
            products = merged
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.logError(Logger.getTAG(this), "Could not fetch the synced cart", e)
            // A failed fetch skips the push, so the server copy is not overwritten with the local
            // cart alone.
            return
        }
        // The merged cart is pushed back so the server holds the same lines.
        pushToSyncedCart(products, coroutineDispatcher, block)
    }

    override suspend fun pushToSyncedCart(cartItems: List<CartItem>, coroutineDispatcher: CoroutineDispatcher, block: (() -> Unit)?) {
        val service = cartSyncService() ?: return
        val id = deviceId ?: return
        // Line ids are stripped from what is sent, matching how fetched items are merged without
        // them.
        val items = JsonArray().apply { cartItems.forEach { add(toJson(it.copy(cartItemLineId = null))) } }
        try {
            withContext(coroutineDispatcher) { service.pushCart(id, JsonObject().apply { add("items", items) }) }
            // The callback runs only after the push returns without an exception.
            block?.invoke()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.logError(Logger.getTAG(this), "Could not push the synced cart", e)
        }
    }

    /** Each given item's count replaces its line's count (the stock left); lines left at zero go. */
    override fun updateOutOfStockQuantities(products: List<CartItem>) {
        // Matches by sameLine; e.g. a line of 3 given a stock of 1 becomes 1, and one given 0 is
        // dropped by the setter. Lines not named keep their count.
        this.products = this.products.map { item ->
            products.firstOrNull { sameLine(it, item) }?.let { item.copy(count = it.count) } ?: item
        }.toMutableList()
    }

    /**
     * Adds one unit to the matching line, or starts a new line of one.
     */
    override suspend fun addItemCount(product: CartItem, analyticsParams: CartAnalyticsParams, coroutineExceptionHandler: CoroutineExceptionHandler?) =
        change(coroutineExceptionHandler) { merge(it, product, 1) }

    /** The last unit removes the line. */
    override suspend fun decreaseItemCount(product: CartItem, coroutineExceptionHandler: CoroutineExceptionHandler?) =
        change(coroutineExceptionHandler) { items ->
            val index = items.indexOfFirst { sameLine(it, product) }
            // The count may reach zero, and the products setter then removes the line; a product
            // not in the cart changes nothing.
            if (index >= 0) items[index] = items[index].copy(count = items[index].count - 1)
        }

    override fun replaceCartItem(cartItem: CartItem, newCartItem: CartItem) {
        // Every line matching cartItem is replaced; the result is not passed to the checkout.
        products = products.map { if (sameLine(it, cartItem)) newCartItem else it }.toMutableList()
    }

    override fun clear() {
        products = mutableListOf()
        // The discount is reset after the emptied cart has been stored and published.
        discountSubtotal = BigDecimal.ZERO
    }

    /**
     * Removes every matching line at once, whatever its count.
     */
    override suspend fun removeItem(cartItem: CartItem, coroutineExceptionHandler: CoroutineExceptionHandler?) =
        change(coroutineExceptionHandler) { items -> items.removeAll { sameLine(it, cartItem) } }

    /** A null value removes the attribute. */
    override suspend fun addCustomAttributeToAllProducts(key: String, value: String?) = change(null) { items ->
        items.replaceAll { item ->
            item.copy(attributesInput = item.attributesInput.filter { it.key != key } +
                listOfNotNull(value?.let { Storefront.AttributeInput(key, it) }))
        }
    }

    /**
     * Applies the edit, stores and publishes the items, then carries them to the checkout and the synced
     * cart. A UserException from the checkout (a discount that no longer applies) goes to the handler when
     * there is one, else to the caller.
     */
    private suspend fun change(coroutineExceptionHandler: CoroutineExceptionHandler?, edit: (MutableList<CartItem>) -> Unit) {
        // The edit works on a copy, and the result goes through the setter, so observers and the
        // stored JSON see it before the checkout does.
        products = products.toMutableList().also(edit)
        try {
            // A copy is passed, so later assignments of products do not change the list given
            // here.
            CheckoutRepository.onCartChanged(products.toList())
        } catch (e: UserException) {
            // With a handler, the error is reported and the push below still runs; without one, it
            // propagates and the cart stays changed but is not pushed.
            coroutineExceptionHandler?.handleException(currentCoroutineContext(), e) ?: throw e
        }
        pushToSyncedCart(products)
    }

    private fun merge(items: MutableList<CartItem>, item: CartItem, count: Int) {
        // E.g. merging a count of 2 into a line of 3 gives 5; a new line takes the given count,
        // not the item's own.
        val index = items.indexOfFirst { sameLine(it, item) }
        if (index < 0) items.add(item.copy(count = count))
        else items[index] = items[index].copy(count = items[index].count + count)
    }

    // One line per variant and subscription; a free gift or route protection item is a line of its own.
    private fun sameLine(a: CartItem, b: CartItem) = a.variant.id == b.variant.id &&
        a.subscriptionProduct == b.subscriptionProduct && a.isFreeGift == b.isFreeGift && a.isRouteProtection == b.isRouteProtection

    private fun publish() {
        // Publishes a copy of the list, so observers never hold the list the repository edits.
        productsMutableLiveData.setOrPost(products.toMutableList())
        itemsCountMutableLiveData.setOrPost(itemsCount)
        subtotalMutableLiveData.setOrPost(subtotal)
    }

    private fun cartSyncService(): CartSyncService? {
        // Only the first enabled cart-sync integration counts, and a new Retrofit client is built
        // on every call.
        val integration = IntegrationHelper.getIntegrationsFromSettings()
            .firstOrNull { it is CartSyncIntegration && it.enabled } as? CartSyncIntegration
        return integration?.endpoint?.let {
            // The version header is sent empty when the integration values have no version.
            RetrofitHelper.createClient(it, listOf("X-Cart-Sync-Version" to IntegrationValues.CART_SYNC.version.orEmpty()))
                .create(CartSyncService::class.java)
        }
    }

    private fun fields(response: AbstractResponse<*>) = JsonObject().apply {
        // Copies only entries whose value is a JsonElement; other entries are left out of the
        // stored item.
        response.responseData.forEach { (key, value) -> (value as? JsonElement)?.let { add(key, it) } }
    }

    private fun toJson(item: CartItem) = JsonObject().apply {
        add("variant", fields(item.variant))
        add("product", fields(item.product))
        addProperty("count", item.count)
        // A null line id is written as JSON null, which fromJson reads back as null.
        addProperty("cartItemLineId", item.cartItemLineId)
        add("attributes", JsonArray().apply {
            item.attributesInput.forEach { add(JsonObject().apply { addProperty("key", it.key); addProperty("value", it.value) }) }
        })
        item.subscriptionProduct?.let {
            // The concrete class name is stored so fromJson can rebuild the same
            // SubscriptionProduct subtype.
            addProperty("subscriptionType", it.javaClass.name)
            add("subscription", gson.toJsonTree(it))
        }
        addProperty("isFreeGift", item.isFreeGift)
        addProperty("isRouteProtection", item.isRouteProtection)
    }

    @Suppress("UNCHECKED_CAST")
    private fun fromJson(element: JsonElement): CartItem? = try {
        val json = element.asJsonObject
        CartItem(
            variant = Storefront.ProductVariant(json.getAsJsonObject("variant")),
            product = Storefront.Product(json.getAsJsonObject("product")),
            count = json.get("count").asInt,
            cartItemLineId = json.get("cartItemLineId")?.takeIf { it.isJsonPrimitive }?.asString,
            attributesInput = json.getAsJsonArray("attributes")?.map {
                // Each attribute needs both its key and its value as strings.
                Storefront.AttributeInput(it.asJsonObject.get("key").asString, it.asJsonObject.get("value").asString)
            }.orEmpty(),
            subscriptionProduct = json.get("subscriptionType")?.asString?.let {
                // Gson builds the subscription as the stored class; without a subscriptionType the
                // item has no subscription.
                gson.fromJson(json.get("subscription"), Class.forName(it) as Class<out SubscriptionProduct>)
            },
            isFreeGift = json.get("isFreeGift")?.asBoolean ?: false,
            isRouteProtection = json.get("isRouteProtection")?.asBoolean ?: false
        )
    } catch (e: Exception) {
        // An item that no longer reads (a type gone from the app) is dropped from the cart.
        logger.logError(Logger.getTAG(this), "Could not read a cart item", e)
        null
    }
}
