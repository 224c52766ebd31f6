/*
 * Tests CartViewModel's checkout routing, store pickup, throttling queue, error messages and route
 * protection against the server from StandInServerRule. Each test sets the app through cartApp and
 * fills the shared CartRepository before building the view model, then observes events through
 * values() lists, polling with waitFor where results arrive later. Failures are injected by
 * passing repositories that delegate to the real singletons and throw from one method.
 * CartRepository, StoreLocatorRepository and ShopifyCartDataSource are shared objects, and the
 * throttling test sets the shared throttle flag back to false at its end.
 */
package co.belvirex.app.cart.modules.cart

import co.belvirex.app.R
import co.belvirex.app.cart.utils.adapters.CartViewItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.storelocator.Store
import co.belvirex.app.utils.dataSources.shopify.cart.ShopifyCartDataSource
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepositoryInterface
import co.belvirex.app.utils.sealeds.CheckoutNavigation
import co.belvirex.app.utils.sealeds.exceptions.CheckoutCreationException
import co.belvirex.commonui.enums.PaymentType
import co.belvirex.commonui.enums.ShippingSelection
import co.belvirex.stubs.StandInServer
import co.belvirex.testing.StandInServerRule
import com.google.gson.JsonParser
import com.shopify.buy3.Storefront
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CartCheckoutAndRouteTest {
    @get:Rule
    val server = StandInServerRule()

    /**
     * Sets the app, puts the shirt in the shared cart, then builds a new view model that reads
     * both.
     */
    private fun checkoutWith(theme: String, integrations: String = ""): CartViewModel {
        cartApp(theme = theme, integrations = integrations)
        CartRepository.products = mutableListOf(shirt)
        return CartViewModel()
    }

    @Test
    fun severalOptionsShowTheSelectorOneGoesToSignInOrStraightToItsDestination() {
        // GIFT_WRAP is named too, yet the selector offers only WEB_CHECKOUT and
        // NATIVE_CREDIT_CARD.
        var vm = checkoutWith("""{"checkoutOptions": ["WEB_CHECKOUT", "NATIVE_CREDIT_CARD", "GIFT_WRAP"]}""")
        val options = vm.showPaymentOptionsLiveEvent.values()
        vm.checkout()
        waitFor { options.isNotEmpty() }
        assertEquals(listOf(PaymentType.WEB_CHECKOUT, PaymentType.NATIVE_CREDIT_CARD), options.single())

        // One option with sign-in required sends that payment type to login, and no checkout
        // starts.
        vm = checkoutWith("""{"checkoutOptions": ["NATIVE_CREDIT_CARD"], "isSignInRequiredForCheckout": true}""")
        val login = vm.startLoginLiveEvent.values()
        val start = vm.startCheckoutLiveEvent.values()
        vm.checkout()
        waitFor { login.isNotEmpty() }
        assertEquals(listOf(PaymentType.NATIVE_CREDIT_CARD), login)
        assertTrue(start.isEmpty())

        // With no options named, the store's web checkout starts at once; Shop Pay goes to its own checkout.
        vm = checkoutWith("{}")
        val web = vm.startCheckoutLiveEvent.values()
        vm.checkout()
        waitFor { web.isNotEmpty() }
        assertEquals(listOf(CheckoutNavigation.WebCheckout), web)
        vm.checkoutWithShopPay()
        // Shop Pay adds a second event to the same list, so the wait is for size 2.
        waitFor { web.size == 2 }
        assertEquals(CheckoutNavigation.NativeCheckout(PaymentType.SHOP_PAY), web.last())
    }

    @Test
    fun storePickupAsksForShippingAndShipToMeClearsTheStore() {
        // Store pickup is enabled, so checkout first asks how to ship.
        val vm = checkoutWith("{}", """{"key": "store-locator", "enabled": true, "storePickup": true}""")
        // The locator is initialised synchronously before checkout.
        runBlocking { StoreLocatorRepository.init() }
        val shipping = vm.showShippingOptionsLiveEvent.values()
        val locator = vm.showStoreLocatorLiveEvent.values()
        val start = vm.startCheckoutLiveEvent.values()
        vm.checkout()
        // No wait is used, so the shipping question must be emitted before checkout() returns.
        assertEquals(1, shipping.size)
        // SHIP_TO_STORE opens the store locator.
        vm.shippingOptionSelected(ShippingSelection.SHIP_TO_STORE)
        assertEquals(1, locator.size)

        runBlocking {
            // store-7 is selected and written onto the cart items, so SHIP_TO_ME has something to
            // clear.
            StoreLocatorRepository.updateSelectedStore(Store("store-7"))
            StoreLocatorRepository.updateCartItems(Store("store-7"))
        }
        vm.shippingOptionSelected(ShippingSelection.SHIP_TO_ME)
        waitFor { start.isNotEmpty() }
        // Ship to me clears the selected store and leaves no attributes on any cart item.
        assertFalse(StoreLocatorRepository.hasSelectedStore)
        assertEquals(emptyList<Any>(), CartRepository.products.flatMap { it.attributesInput })

        // A failure while the store is taken off the items shows as the checkout's error.
        val offline = CartViewModel(storeLocatorRepository = object : StoreLocatorRepositoryInterface by StoreLocatorRepository {
            override suspend fun updateCartItems(store: Store?) = throw CheckoutCreationException.NetworkUnreachableException()
        })
        val errors = offline.checkoutCreationErrorLiveData.values()
        offline.shippingOptionSelected(ShippingSelection.SHIP_TO_ME)
        waitFor { errors.isNotEmpty() }
        assertEquals(listOf(R.string.error_message_network_unreachable), errors)
    }

    @Test
    fun throttlingShowsTheQueueIgnoresBackAndCancels() {
        val vm = checkoutWith("{}")
        // The variant carries an image URL, which the queue dialog shows.
        CartRepository.products = mutableListOf(shirt.copy(variant = Storefront.ProductVariant(JsonParser.parseString(
            """{"id": "gid://shopify/ProductVariant/1011", "price": {"amount": "40.00", "currencyCode": "USD"}, "image": {"url": "https://shop.example/s.png"}}""").asJsonObject)))
        val queue = vm.showQueueDialogInfoLiveData.values()
        val back = vm.onBackPressedLiveEvent.values()
        // Observed only so the LiveData has an observer; its values are not checked.
        vm.isCheckoutBeingThrottledLiveData.values()
        vm.performCheckout()
        waitFor { vm.loadingLiveData.value == false }
        // While not throttled, back goes through.
        vm.onBackPressed()
        assertEquals(1, back.size)

        // The shared flag is set and the change reported twice, yet one pair of true and the image
        // URL is expected when the queue is checked.
        ShopifyCartDataSource.isCheckoutBeingThrottledLiveData.value = true
        vm.onCheckoutBeingThrottledChanged(true)
        vm.onCheckoutBeingThrottledChanged(true)
        waitFor { queue.isNotEmpty() }
        assertEquals(listOf(true to listOf("https://shop.example/s.png")), queue)
        // While throttled, back is swallowed, so the count stays 1.
        vm.onBackPressed()
        assertEquals(1, back.size)

        vm.performCheckout()
        // Cancelling the throttled checkout ends loading.
        vm.cancelThrottle()
        waitFor { vm.loadingLiveData.value == false }
        // Reset so later tests start unthrottled.
        ShopifyCartDataSource.isCheckoutBeingThrottledLiveData.value = false
    }

    @Test
    fun eachCheckoutFailureShowsItsMessage() {
        cartApp()
        CartRepository.products = mutableListOf(shirt)
        // Each failure with the message it should show: INVALID in a plain Exception's text
        // selects the order-creation message, and an IllegalStateException is still reported, as
        // null.
        val cases = listOf(
            CheckoutCreationException.CheckoutThrottleTimedOut() to R.string.error_message_checkout_timed_out,
            CheckoutCreationException.CheckoutThrottleQueueFailure() to R.string.error_message_checkout_timed_out,
            CheckoutCreationException.NetworkUnreachableException() to R.string.error_message_network_unreachable,
            Exception("variant is INVALID") to R.string.cart_order_creation_issue,
            CheckoutCreationException.GenericException() to R.string.error_message_generic,
            UserException("No") to R.string.error_message_generic,
            CheckoutCreationException.CheckoutThrottleQueueTokenNotFound() to R.string.error_message_generic,
            IllegalStateException("other") to null
        )
        // A new view model per case, so each error list holds exactly one value.
        for ((exception, message) in cases) {
            val failing = object : CheckoutRepositoryInterface by CheckoutRepository {
                // Only checkout throws; every other member goes to CheckoutRepository.
                override suspend fun checkout(variablesExtra: HashMap<String, String>?): Checkout = throw exception
            }
            val vm = CartViewModel(checkoutRepository = failing)
            val errors = vm.checkoutCreationErrorLiveData.values()
            vm.performCheckout()
            waitFor { errors.isNotEmpty() }
            // The exception's text is the assertion message, naming the failing case.
            assertEquals(exception.toString(), message, errors.single())
        }
    }

    @Test
    fun routeProtectionIsQuotedAddedSentWithCheckoutDisabledAndDeleted() {
        cartApp(cartV2 = false)
        val vm = CartViewModel()
        // Subscribed so that later checks can read its value.
        vm.productsLiveData.values()
        val transactions = vm.itemsTransactionsForRouteLiveData.values()
        CartRepository.products = mutableListOf(shirt)
        // Filling the cart reports one ProductAddedOrDeleted.
        assertEquals(listOf(ItemsTransactionsStatesForRoute.ProductAddedOrDeleted), transactions)

        // A quote the customer did not ask for while protection is off adds nothing.
        vm.getRouteProtectionQuote(isUserRequest = false)
        // Turning protection on adds an item with variant id 9001 at the end of the cart, and the
        // first view item becomes a toggle with both flags true.
        vm.getRouteProtectionItem(isActive = true)
        waitFor { transactions.last() is ItemsTransactionsStatesForRoute.RouteAdded }
        assertEquals("9001", CartRepository.products.last().variant.id.toString().substringAfterLast('/'))
        waitFor { vm.productsLiveData.value!!.last() is CartViewItem.RouteItem }
        assertEquals(CartViewItem.OrderProtectionToggle(true, true), vm.productsLiveData.value!!.first())

        // The quote goes with the checkout while protection is on.
        vm.performCheckout()
        // The quote id is searched for in the server's received requests only after loading ends
        // and a checkout exists.
        waitFor { vm.loadingLiveData.value == false && CheckoutRepository.checkout != null }
        assertTrue(StandInServer.received.any { "__quote_id" in it && "quote_" in it })

        // Disabling removes every protection item and sets both toggle flags to false.
        vm.disableRouteItem()
        waitFor { CartRepository.products.none { it.isRouteProtection } }
        assertEquals(CartViewItem.OrderProtectionToggle(false, false), vm.productsLiveData.value!!.first())

        // A cart above Route's last tier gets no quote.
        val failures = vm.routeProtectionQuoteLiveDataFailure.values()
        CartRepository.products = mutableListOf(shirt.copy(count = 7))
        // A user-requested quote for seven shirts emits a failure and adds no protection item.
        vm.getRouteProtectionQuote(isUserRequest = true)
        waitFor { failures.isNotEmpty() }
        assertTrue(CartRepository.products.none { it.isRouteProtection })

        // Deleting down to one product unchecks protection and reports nothing.
        vm.deleteItem()
        // After the delete, the first view item is an unchecked toggle.
        assertEquals(false, (vm.productsLiveData.value!!.first() as CartViewItem.OrderProtectionToggle).isChecked)
        // The only ProductAddedOrDeleted is the one from the first cart fill, so neither the later
        // replacement nor the delete reports one.
        assertEquals(1, transactions.count { it == ItemsTransactionsStatesForRoute.ProductAddedOrDeleted })
        // One product remains: the shirt with count 7.
        assertEquals(listOf(7), CartRepository.products.map { it.count })
    }
}
