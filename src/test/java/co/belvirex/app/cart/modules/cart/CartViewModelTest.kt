/*
 * Drives CartViewModel and the Compose CartScreen under Robolectric against a local server rule,
 * changing state only through CartRepository.products, view model calls or UI actions, then
 * reading LiveData or the semantics tree. cartApp rewrites the sample settings and re-initialises
 * the store locator, cart, checkout and wishlist repositories, so a test can call it again midway
 * to switch configuration while keeping its view model. waitFor pumps the main looper until
 * asynchronous repository work settles. values() has to be attached before the action whose
 * emissions a test checks.
 */
package co.belvirex.app.cart.modules.cart

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import co.belvirex.app.R
import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.cart.utils.adapters.CartViewItem
import co.belvirex.app.initializers.ShopifyInitializer
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.subscriptions.ShopifySubscriptionProduct
import co.belvirex.app.models.user.UserToken
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.cartItem
import co.belvirex.app.utils.repositories.cart.useSampleApp
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.loyalty.LoyaltyRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import co.belvirex.app.utils.repositories.wishlist.WishlistRepository
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.testing.StandInServerRule
import com.belvirex.tracker.events.WishlistAddType
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds. */
fun waitFor(condition: () -> Boolean) {
    // The ten-second deadline bounds every wait; past it, check throws
    // IllegalStateException("timed out"), so a condition that never holds fails the test instead
    // of hanging it.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // The looper is idled before each check, so tasks and LiveData dispatches posted to the
        // main thread have run by the time the condition is read.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        // The short sleep gives work running off the main thread time to finish before the next
        // idle pass.
        Thread.sleep(10)
    }
}

/** Every value the LiveData sends from now on. */
fun <T> LiveData<T>.values(): List<T?> = mutableListOf<T?>().also { list -> observeForever { list.add(it) } }

/** The sample app with the given integrations added and theme options set; the cart and checkout start empty. */
fun cartApp(cartV2: Boolean = true, integrations: String = "", theme: String = "{}", without: String = "") = runBlocking {
    // Inside useSampleApp the integration whose key equals without is removed before the new ones
    // are appended, so a single call could drop an integration and add a replacement.
    useSampleApp(cartV2) {
        val settings = getAsJsonObject("settings")
        settings.getAsJsonArray("integrations").removeAll { it.asJsonObject.get("key").asString == without }
        // integrations is a comma-separated run of JSON objects wrapped in brackets and parsed as
        // one array; the rewards test passes two objects, so two entries are appended.
        JsonParser.parseString("[$integrations]").asJsonArray.forEach { settings.getAsJsonArray("integrations").add(it) }
        // Each top-level key of theme goes into themeOptions, and Gson's JsonObject.add replaces
        // an existing key of the same name.
        JsonParser.parseString(theme).asJsonObject.entrySet().forEach { (key, value) -> settings.getAsJsonObject("themeOptions").add(key, value) }
    }
    ShopifyInitializer().init(RuntimeEnvironment.getApplication())
    StoreLocatorRepository.init()
    // Clearing the selected store keeps a store chosen in an earlier call from carrying over into
    // the new configuration.
    StoreLocatorRepository.updateSelectedStore(null)
    CartRepository.initCart()
    // clear() runs after initCart, so the cart starts with no products each time, even when
    // cartApp is called midway through a test.
    CartRepository.clear()
    CheckoutRepository.initCheckout(CartRepository)
    WishlistRepository.getWishlistCache()
    // runBlocking returns its last expression; Unit makes setUp's expression body return Unit, as
    // JUnit requires of @Before methods.
    Unit
}

/**
 * Both are getters, so each read builds a new CartItem and copies or changes made in one test
 * never reach another. cartItem takes the variant id, product id and price.
 */
val shirt get() = cartItem("1011", "101", "40.00")
val tote get() = cartItem("1021", "102", "15.50")

@RunWith(RobolectricTestRunner::class)
class CartViewModelTest {
    // @get:Rule puts the annotation on the getter, because JUnit needs a public field or method
    // and a Kotlin property's backing field is private.
    @get:Rule
    val server = StandInServerRule()

    // With the default arguments this is cart v2 with no added integrations and no theme
    // overrides.
    @Before
    fun setUp() = cartApp()

    // Reduces each row to a short label: a product row becomes its variant id after the last slash
    // (the whole id if there is none), and a toggle row shows its checked state.
    private fun rows(vm: CartViewModel) = vm.productsLiveData.value.orEmpty().map {
        // The when is used as an expression with no else branch, so it has to cover every
        // CartViewItem subtype; a new subtype stops this from compiling.
        when (it) {
            is CartViewItem.Product -> it.cartItem.variant.id.toString().substringAfterLast('/')
            is CartViewItem.GWPItem -> "gift"
            is CartViewItem.RouteItem -> "route"
            is CartViewItem.OrderProtectionToggle -> "toggle ${it.isChecked}"
            CartViewItem.EmptyItem -> "empty"
        }
    }

    @Test
    fun rowsCountsAndMessagesFollowTheCart() {
        val vm = CartViewModel()
        // The returned list is dropped; the observer only gives productsLiveData an active
        // observer while rows reads its value.
        vm.productsLiveData.values()
        val shopPay = vm.showShopPayButtonLiveData.values()
        // An empty cart is shown as one empty row, not as an empty list.
        assertEquals(listOf("empty"), rows(vm))

        // Order protection is on in the sample app: the toggle goes first (checked once a route item is seen), the route row last.
        CartRepository.products = mutableListOf(shirt, cartItem("9001", "900", "0.98").copy(isRouteProtection = true),
            tote.copy(isFreeGift = true), tote.copy(count = 2))
        // The route line listed second comes out last and the free-gift tote becomes "gift"; the
        // other products keep their order behind the toggle.
        assertEquals(listOf("toggle true", "1011", "gift", "1021", "route"), rows(vm))
        // 1 shirt + 1 route line + 1 free gift + 2 totes = 5, so the gift and the route line both
        // count.
        assertEquals(5, vm.itemsCountLiveData.value)
        // 40.00 + 0.98 + 15.50 + 2 × 15.50 = 87.48, so the free gift and the route line are both
        // in the subtotal.
        assertEquals("87.48", vm.subtotalLiveData.value.toString())
        assertEquals(false, shopPay.last())

        // The same view model is kept after cartApp and still follows the reset cart, now under
        // the Shop Pay theme option.
        cartApp(theme = """{"isShopPayEnabledCart": true}""")
        CartRepository.products = mutableListOf(shirt)
        assertEquals(listOf("toggle true", "1011"), rows(vm))
        assertEquals(true, shopPay.last())
        CartRepository.products = mutableListOf(shirt, tote.copy(subscriptionProduct = ShopifySubscriptionProduct("gid://shopify/SellingPlan/9001")))
        // One line with a subscription selling plan is enough to hide the Shop Pay button again.
        assertEquals(false, shopPay.last())

        cartApp(without = "order-protection")
        // With order protection removed there is no toggle row, and a tote-only cart shows just
        // its product row.
        val plain = CartViewModel().apply { productsLiveData.values() }
        CartRepository.products = mutableListOf(tote)
        assertEquals(listOf("1021"), rows(plain))
    }

    @Test
    fun itemCountsChangeAndQuickUpdateOpensForCartItems() {
        val vm = CartViewModel()
        val removed = vm.onRemovedItemLiveData.values()
        val quick = vm.showQuickUpdateLiveEvent.values()
        CartRepository.products = mutableListOf(shirt, tote)
        // Count changes finish asynchronously, so each is followed by a wait on the repository
        // total: 1 + 1 becomes 2 + 1 = 3.
        vm.increaseItemCount(shirt)
        waitFor { CartRepository.itemsCount == 3 }
        // Decreasing the tote from 1 drops its line, leaving the two shirts (total 2); only the
        // shirt then remains to remove, which the empty cart at the end confirms.
        vm.decreaseItemCount(tote)
        waitFor { CartRepository.itemsCount == 2 }
        // The second argument is echoed unchanged by onRemovedItemLiveData, even though the shirt
        // is at index 0.
        vm.onRemoveItemClicked(shirt, 1)
        waitFor { removed.isNotEmpty() }
        assertEquals(listOf(1), removed)
        assertTrue(CartRepository.products.isEmpty())
        assertEquals(false, vm.loadingLiveData.value)

        CartRepository.products = mutableListOf(shirt)
        // Neither a product missing from the cart nor a variant missing from it emits anything;
        // only the shirt's own variant 1011 opens quick update, with the cart's item.
        vm.onProductVariantClicked(tote.product, null)
        vm.onProductVariantClicked(shirt.product, "1012")
        vm.onProductVariantClicked(shirt.product, "1011")
        waitFor { quick.isNotEmpty() }
        assertEquals(listOf(CartRepository.products[0]), quick)
    }

    @Test
    fun favouritesOnOneListAreOptimisticAndRolledBackOnFailureSeveralListsOpenTheSelector() {
        cartApp(integrations = """{"key": "belvirex-wishlist", "enabled": true}""")
        val vm = CartViewModel()
        val refreshed = vm.refreshProductAtIndexLiveEvent.values()
        CartRepository.products = mutableListOf(tote, shirt)
        // The argument is an index into CartRepository.products, so 1 picks the shirt; each click
        // sends one refresh event, and the second click removes the favourite again.
        vm.onFavoriteItemClicked(1)
        waitFor { refreshed.size == 1 }
        assertTrue(CartRepository.products[1].isFavorited)
        assertEquals(setOf("1011"), WishlistRepository.getAllFavoriteVariantIds())
        vm.onFavoriteItemClicked(1)
        waitFor { refreshed.size == 2 }
        assertFalse(CartRepository.products[1].isFavorited)
        assertEquals(emptySet<String>(), WishlistRepository.getAllFavoriteVariantIds())

        // Without a wishlist integration the add fails: the mark is taken back.
        cartApp()
        CartRepository.products = mutableListOf(shirt)
        vm.onFavoriteItemClicked(0)
        waitFor { refreshed.size == 3 }
        assertFalse(CartRepository.products[0].isFavorited)

        // Several lists: the customer picks one.
        cartApp(integrations = """{"key": "belvirex-wishlist-v2", "enabled": true}""")
        val add = vm.showWishlistAddSelectorDialogLiveData.values()
        CartRepository.products = mutableListOf(shirt)
        vm.onFavoriteItemClicked(0)
        waitFor { add.isNotEmpty() }
        // With the multi-list integration the click opens the list selector for variant 1011 with
        // the cart add type and toggles nothing itself.
        assertEquals(listOf("1011" to WishlistAddType.cart), add.map { it!!.rawId to it.addType })
    }

    @Test
    fun favouritesAndSwipeButtonsNeedAWishlistAndASignedInCustomer() {
        cartApp(integrations = """{"key": "belvirex-wishlist", "enabled": true}""")
        // The shirt's variant is saved before the view model exists, so updateFavorites has one
        // favourite to match.
        runBlocking { WishlistRepository.addVariantToSingleWishlist("1011", shirt.product) }
        val vm = CartViewModel()
        val swipe = vm.showFavoriteSwipeButtonLiveEvent.values()
        val fromFavourites = vm.showAddItemsFromFavLiveEvent.values()
        CartRepository.products = mutableListOf(shirt, tote)
        vm.updateFavorites()
        waitFor { swipe.isNotEmpty() }
        assertEquals(listOf(false), swipe)
        assertTrue(fromFavourites.isEmpty())
        // Favourite marks are set from the wishlist even while signed out, but the swipe button
        // stays hidden and no add-from-favourites event is sent.
        assertEquals(listOf(true, false), CartRepository.products.map { it.isFavorited })

        // A token that expires in 60 seconds counts as signed in, so the next update shows the
        // swipe button and the add-from-favourites prompt with a count of 1.
        PreferencesHelper.instance.userToken = UserToken("token", System.currentTimeMillis() + 60_000)
        vm.updateFavorites()
        waitFor { swipe.size == 2 }
        assertEquals(true, swipe.last())
        assertEquals(listOf(true), fromFavourites)
        assertEquals(1, vm.favItemsQuantityLiveEvent.value)
    }

    @Test
    fun discountCodesApplyListAndRemove() {
        val vm = CartViewModel()
        val codes = vm.discountCodesLiveData.values()
        val errors = vm.discountErrorLiveData.values()
        val dialog = vm.showDiscountCodeDialogLiveEvent.values()
        CartRepository.products = mutableListOf(shirt)
        vm.applyDiscount("NOPE")
        waitFor { errors.isNotEmpty() }
        // A rejected code reaches discountErrorLiveData as a message that contains the code
        // itself.
        assertEquals(listOf("Discount code NOPE is not valid"), errors)
        vm.applyDiscount("SAVE10")
        // The wait is on the last emission, because the list may be sent more than once before it
        // holds SAVE10.
        waitFor { codes.last() == listOf("SAVE10") }
        vm.onDiscountCodeClicked()
        // onDiscountCodeClicked sends the current codes synchronously, so no wait is needed.
        assertEquals(listOf(listOf("SAVE10")), dialog)
        vm.removeDiscount("SAVE10")
        // Waiting for loading to end as well keeps the test from finishing while the removal is
        // still running.
        waitFor { codes.last() == emptyList<String>() && vm.loadingLiveData.value == false }
    }

    @Test
    fun giftCardErrorShowsByItsIdAndTheMessageIsUpperCased() {
        val vm = CartViewModel()
        val errors = vm.giftCardErrorLiveData.values()
        CartRepository.products = mutableListOf(shirt)
        vm.applyGiftCard("6006491000000011", "0000")
        waitFor { errors.isNotEmpty() }
        // The error is the generic gift card string resource; the next line pins its text.
        assertEquals(BelvirexBaseApplication.instance.getString(R.string.common_error_generic_gift_card), errors.single())
        assertEquals("This gift card could not be applied", errors.single())
        val message = vm.giftCardMessageLiveData.values()
        // A message set on the checkout repository reaches the view model upper-cased and
        // synchronously.
        CheckoutRepository.giftCardMessageLiveData.value = "Gift card: -$30.00"
        assertEquals("GIFT CARD: -$30.00", message.last())
    }

    @Test
    fun rewardsButtonFollowsRedemptionAndTheGiftBannerShows() {
        cartApp(integrations = """{"key": "swell", "enabled": true, "minimumRedeemPoints": 500},
            {"key": "promo-engine", "enabled": true, "cartBannerImageUrl": "https://shop.example/gift.png"}""")
        // The cast gives access to the repository's pointsBalanceLiveData so the balance can be
        // set directly.
        val loyalty = BelvirexBaseApplication.instance.loyaltyFeature.loyaltyRepository as LoyaltyRepository
        val vm = CartViewModel()
        val button = vm.showMyRewardsButtonLiveEvent.values()
        val banner = vm.showGiftWithPurchaseBannerLiveData.values()
        // 600 is above the configured minimum of 500, so the button and the dot highlight show;
        // 100 is below it and hides the button.
        loyalty.pointsBalanceLiveData.value = 600
        assertEquals(true, button.last())
        assertEquals(true, vm.showLoyaltyDotHighlightLiveData.value)
        loyalty.pointsBalanceLiveData.value = 100
        assertEquals(false, button.last())

        // setup() loads the gift banner asynchronously from the promo integration's image URL.
        vm.setup()
        waitFor { banner.isNotEmpty() }
        assertEquals(listOf("https://shop.example/gift.png"), banner)
        assertEquals(R.string.my_cart, vm.toolbarTextLiveData.value)

        cartApp(theme = """{"hideCheckoutLoyaltyIcon": true}""")
        // With the loyalty icon hidden by theme, a new view model reports false before any balance
        // is set.
        assertEquals(false, CartViewModel().showMyRewardsButtonLiveEvent.value)
    }

    @Test
    fun buttonsShowForProductsAndTheEnabledOptions() {
        val vm = CartViewModel()
        vm.productsLiveData.values()
        // Recomputes visibility and then reads checkout layout, discount layout, discount button
        // and gift card button, in that order.
        val shown = { vm.manageButtonsVisibility(); with(vm) { listOf(checkoutLayoutVisibilityLiveData, discountLayoutVisibilityLiveData, showDiscountButtonLiveData, showGiftCardButtonLiveData).map { it.value } } }
        assertEquals(listOf(false, false, true, true), shown())
        cartApp(theme = """{"isDiscountCodeEnabledCart": false}""")
        CartRepository.products = mutableListOf(tote.copy(isFreeGift = true))
        // A cart holding only a free gift still keeps both layouts hidden, and the theme option
        // turns the discount button off.
        assertEquals(listOf(false, false, false, true), shown())
        CartRepository.products = mutableListOf(shirt)
        // A paid product shows both layouts; the discount button stays off by theme, and the gift
        // card button stays on in all three cases.
        assertEquals(listOf(true, true, false, true), shown())
    }
}

/** The cart screen's own part: its observers requote order protection, and only the latest discount attempt's error shows. */
@RunWith(RobolectricTestRunner::class)
class CartScreenTest {
    /**
     * Lower order means outer rule, so the server is up before the compose activity starts and is
     * torn down after it.
     */
    @get:Rule(order = 0)
    val server = StandInServerRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<ComponentActivity>()

    private fun routeVariants() = CartRepository.products.filter { it.isRouteProtection }.map { it.variant.id.toString().substringAfterLast('/') }

    @Test
    fun anAddedProductRequotesProtectionAtItsNewTier() {
        // These tests have no @Before, so each one loads the non-v2 cart itself.
        cartApp(cartV2 = false)
        compose.setContent { CartScreen {} }
        compose.runOnUiThread { CartRepository.products = mutableListOf(shirt) }
        compose.onNode(isToggleable()).performClick()
        // Ticking the toggle with only the 40.00 shirt adds a single route line, variant 9001.
        waitFor { routeVariants() == listOf("9001") }

        // 40.00 and 15.50 move the cart from Route's first tier to its second.
        compose.runOnUiThread { CartRepository.products = (CartRepository.products + tote).toMutableList() }
        // The list comparison shows that the 9001 line is replaced by 9002, not joined by it.
        waitFor { routeVariants() == listOf("9002") }
    }

    @Test
    fun aRemovedProductTakesTheRouteLineWithTheToggle() {
        cartApp(cartV2 = false)
        compose.setContent { CartScreen {} }
        compose.runOnUiThread { CartRepository.products = mutableListOf(shirt, tote) }
        compose.onNode(isToggleable()).performClick()
        waitFor { routeVariants().isNotEmpty() }

        // The first Remove belongs to the shirt; the route line goes with it and the toggle ends
        // up off, leaving just the tote.
        compose.onAllNodesWithText("Remove")[0].performClick()
        // waitForIdle inside the loop lets composition settle on each pass before the repository
        // is read.
        waitFor { compose.waitForIdle(); routeVariants().isEmpty() && CartRepository.products.size == 1 }
        compose.onNode(isToggleable()).assertIsOff()
    }

    @Test
    fun aFailedQuoteLeavesTheToggleOffAndUnclickable() {
        cartApp(cartV2 = false)
        compose.setContent { CartScreen {} }
        compose.runOnUiThread { CartRepository.products = mutableListOf(shirt) }
        compose.waitForIdle()
        // Route now refuses the merchant's token, so the tick's quote fails.
        BelvirexConfiguration.settings!!.integrations!!.first { it.get("key").asString == "order-protection" }.addProperty("publicToken", "revoked")
        compose.onNode(isToggleable()).performClick()

        // The wait ends once no node has toggleable semantics, because the row is no longer
        // clickable.
        waitFor { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().isEmpty() }
        // ViewModelProvider on the activity returns its CartViewModel, and the test reads that
        // instance's rows.
        val rows = ViewModelProvider(compose.activity)[CartViewModel::class.java].productsLiveData.value.orEmpty()
        assertEquals(CartViewItem.OrderProtectionToggle(isChecked = false, isClickable = false), rows.first())
        assertTrue(routeVariants().isEmpty())
    }

    @Test
    fun aDiscountErrorGoesWhenALaterCodeApplies() {
        cartApp()
        compose.setContent { CartScreen {} }
        compose.runOnUiThread { CartRepository.products = mutableListOf(shirt) }
        compose.onNode(hasSetTextAction()).performTextInput("NOPE")
        compose.onNodeWithText("Apply").performClick()
        waitFor { compose.onAllNodesWithText("Discount code NOPE is not valid").fetchSemanticsNodes().isNotEmpty() }

        compose.onNode(hasSetTextAction()).performTextReplacement("SAVE10")
        compose.onNodeWithText("Apply").performClick()
        // The wait is on the repository's codes; the earlier error must be gone once SAVE10 is
        // applied.
        waitFor { CheckoutRepository.discountCodesLiveData.value == listOf("SAVE10") }
        compose.onNodeWithText("Discount code NOPE is not valid").assertDoesNotExist()
    }
}
