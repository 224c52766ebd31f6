/*
 * Exercises the shared CartRepository and CheckoutRepository together against local services. It
 * covers counts, subtotals, stored cart round trips, replacements and stock limits, currency
 * checks, merging with the synced cart, discounts, throttling, cancelling checkout creation, and
 * clearing. The top-level helpers build cart items from Storefront JSON and install the sample
 * configuration with the cart-v2 flag set and its integration endpoints pointed at the local
 * server. Both repositories are shared singletons, so setUp re-initialises and clears them before
 * each test, and the checkout is expected to follow every cart change. Prices are shirt 40.00,
 * tote 15.50 and coffee 20.00 USD.
 */
package co.belvirex.app.utils.repositories.cart

import androidx.lifecycle.Observer
import co.belvirex.app.R
import co.belvirex.app.initializers.ShopifyInitializer
import co.belvirex.app.models.CartAnalyticsParams
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.subscriptions.ShopifySubscriptionProduct
import co.belvirex.app.utils.dataSources.shopify.cart.ShopifyCartDataSource
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.sealeds.CheckoutLoadingState
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.stubs.CartServicesStandIn
import co.belvirex.stubs.StandInServer
import co.belvirex.testing.StandInServerRule
import co.belvirex.testing.sampleApp
import com.belvirex.tracker.events.CartAddSource
import com.belvirex.tracker.events.CartAddType
import com.google.gson.JsonObject
import com.shopify.buy3.Storefront
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.math.BigDecimal

/**
 * One set of analytics parameters serves every add in these tests; the assertions do not depend on
 * its values.
 */
private val params = CartAnalyticsParams(CartAddSource.cart_increase_quantity, CartAddType.cart_add)

/** A cart item of the Storefront stand-in's variant (raw id), product and price. */
fun cartItem(variant: String, product: String, price: String, count: Int = 1, currency: String = "USD", sku: String? = null) = CartItem(
    variant = Storefront.ProductVariant(JsonObject().apply {
        // The gid prefix is added here and stripped again by lines(), so tests use raw ids such as
        // "1011".
        addProperty("id", "gid://shopify/ProductVariant/$variant")
        addProperty("sku", sku)
        add("price", JsonObject().apply { addProperty("amount", price); addProperty("currencyCode", currency) })
    }),
    product = Storefront.Product(JsonObject().apply { addProperty("id", "gid://shopify/Product/$product") }),
    count = count
)

/** The sample configuration with the cart-v2 flag set and its local services on the stand-in server. */
fun useSampleApp(cartV2: Boolean = true, edit: JsonObject.() -> Unit = {}) {
    val base = StandInServer.start()
    BelvirexConfiguration.app = sampleApp {
        // Sets the cart-v2 access flag; the checkout test relies on it to build checkouts through
        // the cart data source.
        getAsJsonObject("access").addProperty("DEV_Only-cart-v2", cartV2)
        getAsJsonObject("settings").getAsJsonArray("integrations").map { it.asJsonObject }.filter { it.has("endpoint") }
            .forEach { it.addProperty("endpoint", it.get("endpoint").asString.replace("http://localhost", base)) }
        // edit runs last, so it can override anything set above, including the rewritten
        // endpoints.
        edit()
    }
}

@RunWith(RobolectricTestRunner::class)
class CartAndCheckoutRepositoryTest {
    @get:Rule
    val server = StandInServerRule()

    /**
     * A getter builds a new item on every read, so counts or line ids set on one use never carry
     * into the next.
     */
    private val shirt get() = cartItem("1011", "101", "40.00")
    private val tote get() = cartItem("1021", "102", "15.50")
    private val coffee get() = cartItem("1031", "103", "20.00")

    /**
     * The order matters: Shopify is set up before the configuration, the cart is tied to
     * "device-1" (the synced-cart key), cleared of earlier tests' items, and only then linked to
     * the checkout.
     */
    @Before
    fun setUp() = runBlocking {
        ShopifyInitializer().init(RuntimeEnvironment.getApplication())
        useSampleApp()
        CartRepository.initCart("device-1")
        CartRepository.clear()
        CheckoutRepository.initCheckout(CartRepository)
    }

    /**
     * Compares carts as sets of (raw variant id, count), so order and duplicate entries do not
     * matter.
     */
    private fun lines(items: List<CartItem> = CartRepository.products) = items.map { it.variant.id.toString().substringAfterLast('/') to it.count }.toSet()

    /**
     * Fails with a null pointer if no checkout exists yet.
     */
    private fun checkoutLines() = CheckoutRepository.checkout!!.lineItems.map { it.variantId to it.quantity }.toSet()

    @Test
    fun cartChangesAreCountedKeptAndCarriedToTheCheckout() = runBlocking {
        // Adding an existing variant adds to its count: 2 + 1 shirts = 3, plus 1 tote, 4 items,
        // subtotal 3 × 40.00 + 15.50 = 135.50.
        CartRepository.addProduct(shirt.copy(count = 2), params)
        CartRepository.addProducts(listOf(tote, shirt), params)
        assertEquals(setOf("1011" to 3, "1021" to 1), lines())
        assertEquals(4, CartRepository.itemsCountLiveData.value)
        assertEquals(BigDecimal("135.50"), CartRepository.subtotalLiveData.value)

        // The checkout is made from the cart through the cart data source (the cart-v2 flag), and follows each change.
        assertEquals(setOf("1011" to 3, "1021" to 1), CheckoutRepository.checkout().lineItems.map { it.variantId to it.quantity }.toSet())
        assertEquals("$135.50", CheckoutRepository.finalSubtotalCurrencyLiveData.value)
        // A count change is pushed to the existing checkout, so it now shows 2 totes.
        CartRepository.addItemCount(tote, params)
        assertEquals(setOf("1011" to 3, "1021" to 2), checkoutLines())
        // Two decreases take the tote from 2 to 0, which drops the line from both the cart and the
        // checkout.
        CartRepository.decreaseItemCount(tote)
        CartRepository.decreaseItemCount(tote)
        assertEquals(setOf("1011" to 3), lines())
        assertEquals(setOf("1011" to 3), checkoutLines())
        CartRepository.addProduct(coffee, params)
        // A new one-shirt item removes the line of three shirts, so removal matches the item, not
        // its count.
        CartRepository.removeItem(shirt)
        assertEquals(setOf("1031" to 1), checkoutLines())

        // Another launch reads the cart back from the preferences, with its attributes and subscriptions.
        CartRepository.replaceCartItem(coffee, coffee.copy(subscriptionProduct = ShopifySubscriptionProduct("gid://shopify/SellingPlan/9001")))
        CartRepository.addProduct(tote, params)
        CartRepository.addCustomAttributeToAllProducts("_source", "app")
        // The JSON is saved before clear() and written back afterwards, so initCart() has only the
        // preferences to rebuild the cart from.
        val stored = PreferencesHelper.instance.cartItemsJson
        CartRepository.clear()
        PreferencesHelper.instance.cartItemsJson = stored
        CartRepository.initCart()
        // Order is kept (coffee, then tote), and only the coffee carries the selling plan.
        assertEquals(listOf(ShopifySubscriptionProduct("gid://shopify/SellingPlan/9001"), null), CartRepository.products.map { it.subscriptionProduct })
        // The attribute was added to both products; distinct() collapses them into one pair.
        assertEquals(listOf("_source" to "app"), CartRepository.products.flatMap { it.attributesInput }.map { it.key to it.value }.distinct())
    }

    @Test
    fun replaceOutOfStockCurrencyAndClear() = runBlocking {
        CartRepository.addProducts(listOf(shirt.copy(count = 3), tote.copy(count = 2)), params)
        // The replacement takes both the new variant and its own count, so 3 M-less shirts become
        // 1 shirt of variant 1012.
        CartRepository.replaceCartItem(shirt, cartItem("1012", "101", "42.00", count = 1))
        assertEquals(setOf("1012" to 1, "1021" to 2), lines())

        // Stock left: one tote, no M shirt.
        CartRepository.updateOutOfStockQuantities(listOf(tote, cartItem("1012", "101", "42.00", count = 0)))
        // The tote drops from 2 to the 1 in stock, and the zero-stock shirt is removed.
        assertEquals(setOf("1021" to 1), lines())

        // The batch mixes USD and EUR, so it is refused as a whole; the coffee is not added
        // either, as the next check shows.
        val error = assertThrows(UserException::class.java) {
            runBlocking { CartRepository.addProducts(listOf(coffee, cartItem("1011", "101", "37.00", currency = "EUR")), params) }
        }
        assertEquals(R.string.cart_currency_mismatch, error.messageId)
        assertEquals(setOf("1021" to 1), lines())
        // The cart holds USD items, so EUR does not match.
        assertTrue(CartRepository.cartCurrencyDoesNotMatch("EUR"))

        CartRepository.clear()
        // Clearing publishes an empty list, not null.
        assertEquals(emptyList<CartItem>(), CartRepository.productsLiveData.value)
    }

    @Test
    fun mergeWithTheSyncedCartKeepsTheLargerCountAndPushesTheResult() = runBlocking {
        // Local cart: 1 shirt and 2 totes.
        CartRepository.addProducts(listOf(shirt, tote.copy(count = 2)), params)
        // The synced cart has since got three shirts and a coffee.
        CartRepository.pushToSyncedCart(listOf(shirt.copy(count = 3), coffee), Dispatchers.IO)

        var done = 0
        // The merge runs its completion once it finishes, so done counts calls.
        CartRepository.mergeWithSyncedCart(Dispatchers.IO) { done++ }

        // Shirt takes the larger count, max(1, 3) = 3; the tote comes only from local and the
        // coffee only from the synced cart.
        assertEquals(setOf("1011" to 3, "1021" to 2, "1031" to 1), lines())
        assertEquals(1, done)
        // The merged cart is written back under the device key, in order shirt, tote, coffee.
        val synced = CartServicesStandIn.syncedCarts.getValue("device-1").map { it.asJsonObject.get("count").asInt }
        assertEquals(listOf(3, 2, 1), synced)
    }

    @Test
    fun discountsApplyAndRemoveThroughTheCheckout() = runBlocking {
        CartRepository.addProducts(listOf(shirt.copy(count = 2), tote), params)
        // 2 × 40.00 + 15.50 = 95.50, less 10% = 85.95.
        CheckoutRepository.applyDiscount("SAVE10")
        assertEquals(listOf("SAVE10"), CheckoutRepository.discountCodesLiveData.value)
        assertEquals("$85.95", CheckoutRepository.finalSubtotalCurrencyLiveData.value)

        // The rejected code leaves SAVE10 applied.
        val error = assertThrows(UserException::class.java) { runBlocking { CheckoutRepository.applyDiscount("BOGUS") } }
        assertEquals("Discount code BOGUS is not valid", error.message)

        // A cart change keeps the code.
        CartRepository.addItemCount(tote, params)
        assertEquals(listOf("SAVE10"), CheckoutRepository.discountCodesLiveData.value)
        // Without the code the second tote counts in full: 2 × 40.00 + 2 × 15.50 = 111.00.
        CheckoutRepository.removeDiscount("SAVE10")
        assertEquals(false, CheckoutRepository.hasDiscountLiveData.value)
        assertEquals("$111.00", CheckoutRepository.finalSubtotalCurrencyLiveData.value)
    }

    @Test
    fun throttlingCancelAndClear() = runBlocking {
        val throttled = mutableListOf<Boolean>()
        val observer = Observer<Boolean> { throttled.add(it) }
        // observeForever delivers values without a lifecycle owner, so the observer is removed
        // again below.
        CheckoutRepository.isCheckoutBeingThrottledLiveData.observeForever(observer)
        CartRepository.addProduct(shirt, params)
        CheckoutRepository.checkout()
        // The checkout repository passes on the throttling flag set on the cart data source.
        ShopifyCartDataSource.isCheckoutBeingThrottledLiveData.value = true
        assertEquals(true, throttled.last())
        ShopifyCartDataSource.isCheckoutBeingThrottledLiveData.value = false
        CheckoutRepository.isCheckoutBeingThrottledLiveData.removeObserver(observer)

        // A checkout being made is cancelled.
        CheckoutRepository.clear()
        // The async block runs on runBlocking's thread, so yield lets it start before it is
        // cancelled.
        val creation = async { CheckoutRepository.checkout(hashMapOf("__quote_id" to "q1")) }
        yield()
        CheckoutRepository.cancelCheckoutCreation()
        // runCatching captures the await failure, so the test itself is not cancelled.
        assertTrue(runCatching { creation.await() }.exceptionOrNull() is CancellationException)
        assertTrue(CheckoutRepository.checkoutLoadingLiveData.value is CheckoutLoadingState.Failed)

        // Clearing forgets the checkout and the cart lines it had.
        CheckoutRepository.checkout()
        // Making a checkout gives every cart product a line id.
        assertTrue(CartRepository.products.all { it.cartItemLineId != null })
        // Clearing drops the checkout, its formatted subtotal and each product's line id, so the
        // next checkout starts fresh.
        CheckoutRepository.clear()
        assertNull(CheckoutRepository.checkout)
        assertNull(CheckoutRepository.finalSubtotalCurrencyLiveData.value)
        assertTrue(CartRepository.products.all { it.cartItemLineId == null })
    }
}
