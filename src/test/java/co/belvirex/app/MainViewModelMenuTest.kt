/*
 * Tests MainViewModel's side menu, the clicks on it and the launch pop-ups, with repositories
 * replaced by objects that delegate to the real singletons and override only what the checks need.
 * The currency, checkout and app-switch replacements append to one shared log instead of acting,
 * so a test can assert the order of side effects. The cart and checkout are read from this class's
 * fields, so assigning them changes what the view model sees. viewModel() stores a sample App
 * edited per test and calls onStart; tearDown clears the App and the user token PreferencesHelper
 * keeps across tests.
 */
package co.belvirex.app

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import co.belvirex.app.models.app.MenuEntry
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.dashboard.sealeds.MenuItemHolder
import co.belvirex.app.models.user.UserToken
import co.belvirex.app.utils.enums.MenuDestination
import co.belvirex.app.utils.enums.MenuDestination.*
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.pokos.AbandonedDialogData
import co.belvirex.app.utils.repositories.appswitch.AppSwitchRepository
import co.belvirex.app.utils.repositories.appswitch.AppSwitchRepositoryInterface
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepository
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepositoryInterface
import co.belvirex.app.utils.sealeds.CheckoutNavigation
import co.belvirex.app.utils.usecases.GetLaunchPopUpUseCase
import co.belvirex.commonandroid.helpers.PermissionCheckerWrapper
import co.belvirex.commonandroid.sealeds.Permission
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commonui.enums.PaymentType
import co.belvirex.testing.StandInServerRule
import co.belvirex.testing.runOnMainLooper
import co.belvirex.testing.sampleApp
import com.belvirex.tracker.events.AccountCreateSource
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.shopify.buy3.Storefront
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainViewModelMenuTest {
    @get:Rule
    val server = StandInServerRule()

    /**
     * Ordered record of repository side effects and of events observed through recordTo.
     */
    private val log = mutableListOf<String>()
    private val preferences = PreferencesHelper.instance
    /**
     * ZZZ is among the available codes, yet the menu's spinner is expected to list only USD and
     * EUR.
     */
    private val currencies = object : MultiCurrencyRepositoryInterface by MultiCurrencyRepository {
        override val availableCurrencies = listOf("USD", "EUR", "ZZZ")
        // EUR is the selected code, which puts the spinner at position 1.
        override val currentSelectedCurrency = "EUR"
        override fun isEnabled() = true
        override fun updateSelectedCurrency(currencyCode: String) { log += "update $currencyCode" }
        override fun resetApplication() { log += "reset" }
    }
    /**
     * Null means no pending checkout; assigning one marks the abandoned dialog as a checkout.
     */
    private var checkout: Checkout? = null
    private val checkoutRepository = object : CheckoutRepositoryInterface by CheckoutRepository {
        // A getter, so later assignments to the field are seen without building a new view model.
        override val checkout get() = this@MainViewModelMenuTest.checkout
        override fun clear() { log += "clear checkout" }
    }
    private var cart = mutableListOf<CartItem>()
    private val cartRepository = object : CartRepositoryInterface by CartRepository {
        // Both directions go to the field, so clearing or reassigning the cart changes what the
        // pop-up use case reads.
        override var products get() = cart; set(value) { cart = value }
    }
    private val appSwitch = object : AppSwitchRepositoryInterface by AppSwitchRepository {
        // Logs instead of resetting the app.
        override fun resetApplication() { log += "reset app" }
    }

    /**
     * edit changes the sample JSON before it becomes the stored App; instantApp is passed on to
     * onStart.
     */
    private fun viewModel(instantApp: Boolean = false, edit: JsonObject.() -> Unit = {}): MainViewModel {
        BelvirexConfiguration.app = sampleApp(edit)
        val permissionChecker = PermissionCheckerWrapper(ApplicationProvider.getApplicationContext())
        // The pop-up use case gets the same permission checker and checkout replacement as the
        // view model, so both see one state.
        return MainViewModel(
            Permission.PostNotifications, permissionChecker, multiCurrencyRepository = currencies, checkoutRepository = checkoutRepository,
            appSwitchRepository = appSwitch,
            getLaunchPopUpUseCase = GetLaunchPopUpUseCase(Permission.PostNotifications, permissionChecker, cartRepository = cartRepository, checkoutRepository = checkoutRepository)
        ).apply { onStart(instantApp) }
    }

    private fun <T> LiveData<T>.record() = mutableListOf<T?>().also { values -> observeForever { values += it } }
    /**
     * Logs the name on each emission, so events interleave with repository calls in the log.
     */
    private fun <T> LiveData<T>.recordTo(name: String) = observeForever { log += name }
    /**
     * Finds the first text entry for the destination; first throws if there is none, and !! fails
     * if the menu is unset.
     */
    private fun MainViewModel.entry(destination: MenuDestination) =
        menuItemsLiveData.value!!.first { it is MenuItemHolder.Text && it.menuEntry.menuDestination == destination }
    /**
     * Null while nothing has been clicked.
     */
    private fun MainViewModel.clicked() = clickedMenuEntryLiveData.value?.menuDestination
    /**
     * Runs everything queued on the main looper so delayed results reach the observers.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After
    fun tearDown() {
        BelvirexConfiguration.app = null
        // The token persists in PreferencesHelper, so it is cleared for the next test.
        preferences.userToken = null
    }

    @Test
    fun menuIsTheMvpEntriesInstallFirstCurrencyLastThenTheAppSwitcher() {
        // instantApp set to true puts INSTALL_APP at the top of the menu.
        val items = viewModel(instantApp = true).menuItemsLiveData.value!!
        // The blog entry is not in MVP_MENU; a web address makes a web page.
        assertEquals(listOf(INSTALL_APP, DASHBOARD, COLLECTIONS, WISH_LIST, CART, ORDERS, WEB_PAGE),
            items.filterIsInstance<MenuItemHolder.Text>().map { it.menuEntry.menuDestination })
        // The currency spinner sits second to last, just above the app switcher.
        val currency = items[items.size - 2] as MenuItemHolder.CurrencySpinner
        assertEquals(listOf("USD", "EUR") to 1, currency.options.map { it.currencyCode } to currency.selectedPosition)
        val switcher = items.last() as MenuItemHolder.AppSwitcherSpinner
        // Two applications titled EU and US, with the second selected.
        assertEquals(listOf("EU", "US") to 1, switcher.options.map { it.title } to switcher.selectedPosition)
    }

    @Test
    fun restrictedEntriesNeedATokenAndARepeatClickOnTheShownFragmentIsIgnored() {
        // No user token is set yet, so restricted entries are redirected.
        val viewModel = viewModel()
        val closes = viewModel.closeMenuLiveEvent.record()
        // Without a token, ORDERS yields the account entry for the orders page instead.
        viewModel.onMenuItemClicked(viewModel.entry(ORDERS))
        assertEquals(MenuEntry.myAccountEntry(AccountCreateSource.orders_page), viewModel.clickedMenuEntryLiveData.value)

        // The token is valid for 60 000 ms from now, which counts as logged in.
        preferences.userToken = UserToken("token", System.currentTimeMillis() + 60_000)
        viewModel.favoritesClicked()
        assertEquals(WISH_LIST, viewModel.clicked())
        // Three values are expected here: the wish-list entry already held, then CART twice,
        // leaving nothing for the repeated wish-list click.
        val shown = viewModel.clickedMenuEntryLiveData.record()
        viewModel.favoritesClicked()
        viewModel.onMenuItemClicked(viewModel.entry(CART))
        viewModel.onMenuItemClicked(viewModel.entry(CART))
        assertEquals(listOf(WISH_LIST, CART, CART), shown.map { it?.menuDestination })
        // Five closes: one for each of the five click calls so far, the redirected ORDERS click
        // and the repeated ones included.
        assertEquals(5, closes.size)

        viewModel.onCloseFragment()
        // Closing the fragment returns to DASHBOARD.
        assertEquals(DASHBOARD, viewModel.clicked())
        // Without settings.menu there is no wish-list entry, so favoritesClicked emits once on
        // showFavoritesLiveData and no entry counts as clicked, even after onCloseFragment.
        val noWishList = viewModel { getAsJsonObject("settings").remove("menu") }
        val favorites = noWishList.showFavoritesLiveData.record()
        noWishList.favoritesClicked()
        noWishList.onCloseFragment()
        assertEquals(1, favorites.size)
        assertNull(noWishList.clickedMenuEntryLiveData.value)
    }

    @Test
    fun appSwitchRestartsCurrencyIsConfirmedOrCancelledLogoutAndCartTitle() {
        // Long.MAX_VALUE as expiry keeps the user logged in until logout.
        preferences.userToken = UserToken("token", Long.MAX_VALUE)
        val viewModel = viewModel()
        viewModel.closeMenuLiveEvent.recordTo("close menu")
        viewModel.reloadAppCurrencyChangedLiveEvent.recordTo("reload")
        val restarts = viewModel.restartAppLiveEvent.record()
        val switcher = viewModel.menuItemsLiveData.value!!.last() as MenuItemHolder.AppSwitcherSpinner
        // Clicking the switcher at its current position only closes the menu; picking position 0
        // then stores EU_APP_ID, closes the menu again and resets the app, with one restart event.
        viewModel.onMenuItemClicked(switcher)
        viewModel.onMenuItemClicked(switcher.copy(selectedPosition = 0))
        assertEquals("EU_APP_ID", preferences.appId)
        assertEquals(listOf("close menu", "close menu", "reset app"), log)
        assertEquals(1, restarts.size)

        log.clear()
        val asked = viewModel.selectedCurrencyConfirmationLiveEvent.record()
        val lists = viewModel.menuItemsLiveData.record()
        // Choosing USD at position 0 only asks for confirmation; nothing is logged yet.
        viewModel.onMenuItemClicked((viewModel.menuItemsLiveData.value!!.first { it is MenuItemHolder.CurrencySpinner } as MenuItemHolder.CurrencySpinner).copy(selectedPosition = 0))
        assertEquals(listOf("USD"), asked)
        viewModel.onCurrencySelectedCanceled()
        // Two lists: the one held when observing began and the one re-emitted by cancelling, with
        // nothing logged.
        assertEquals(2, lists.size)
        assertTrue(log.isEmpty())

        viewModel.onCurrencySelectedConfirmed("USD")
        // Confirming runs, in order, closing the menu, the currency update, the currency reset,
        // clearing the checkout and the reload event.
        assertEquals(listOf("close menu", "update USD", "reset", "clear checkout", "reload"), log)

        viewModel.logout()
        viewModel.updateCartTitle()
        idle()
        // logout clears both the logged-in flag and the stored token.
        assertEquals(false to null, viewModel.isLoggedInLiveData.value to preferences.userToken)
        assertEquals("My Cart", viewModel.cartTitleLiveData.value)

        // The restarted start-up runs as the picked application, with its store and menu, to the main screen.
        val restarted = MainViewModel(Permission.PostNotifications, PermissionCheckerWrapper(ApplicationProvider.getApplicationContext()))
        val main = restarted.setMainScreenIntentSingleEvent.record()
        // Built with the default repositories, this start-up reads the app id stored by the switch
        // above.
        runOnMainLooper { restarted.init(Intent()) }
        assertEquals(1, main.size)
        assertEquals("belvirex-eu", BelvirexConfiguration.app?.shopifyStore)
        assertEquals(listOf("Home", "Shop EU", "Cart"), restarted.menuItemsLiveData.value!!.filterIsInstance<MenuItemHolder.Text>().map { it.menuEntry.settingsMenu?.title })
    }

    @Test
    fun launchPopUpsInTurnAndTheirAnswers() {
        // Adds contact-sharing and SMS opt-in entries, so those two pop-ups can be offered.
        val viewModel = viewModel {
            getAsJsonObject("settings").getAsJsonArray("menu").apply {
                add(JsonParser.parseString("""{"type": "contact-sharing"}""")); add(JsonParser.parseString("""{"type": "sms-optin"}"""))
            }
        }
        val shown = mutableListOf<Any?>()
        // All six events feed one list in emission order; a null value is stored as its event's
        // index, so 1 is referral, 2 SMS opt-in and 4 the cart.
        listOf(viewModel.showPushEngagementDialogLiveData, viewModel.referralNavigationLiveData, viewModel.smsOptInNavigationLiveData,
            viewModel.showAbandonedLiveEvent, viewModel.showCartLiveEvent, viewModel.showCheckoutLiveEvent).forEachIndexed { index, event ->
            @Suppress("UNCHECKED_CAST") (event as LiveData<Any?>).observeForever { shown += it ?: index }
        }
        val permanentlyDenied = viewModel.showPushNotificationsPermanentlyDeniedLiveEvent.record()
        val asked = viewModel.askForNotificationsPermissionLiveEvent.record()
        // A variant whose only data is an image URL, so the abandoned-cart data lists that one
        // URL.
        val image = JsonObject().apply { add("image", JsonObject().apply { addProperty("url", "https://cdn.example/tote.png") }) }
        cart = mutableListOf(CartItem(Storefront.ProductVariant(image), Storefront.Product(JsonObject())))

        // Two checks while notifications are not granted show the push engagement dialog twice.
        repeat(2) { viewModel.checkForLaunchPopUp(); idle() }
        viewModel.askForSystemPushNotificationPermission()
        // Declining without permanent denial stores lastPushDeclinedMillis and shows no
        // permanently-denied notice.
        viewModel.onPushPermissionGranted(isGranted = false, isPermanentlyDenied = false)
        idle()
        assertTrue(preferences.lastPushDeclinedMillis != null && permanentlyDenied.isEmpty())
        // The next three checks give referral, SMS opt-in and the abandoned cart, one each.
        repeat(3) { viewModel.checkForLaunchPopUp(); idle() }
        // With a checkout present, the next abandoned dialog has isCheckout true.
        checkout = Checkout()
        viewModel.checkForLaunchPopUp(); idle()
        // An empty cart brings no further pop-up, which the expected list confirms.
        cart.clear()
        viewModel.checkForLaunchPopUp(); idle()

        // Push while not granted, then contact sharing and SMS opt-in once each, then the cart.
        val abandonedCart = AbandonedDialogData(listOf("https://cdn.example/tote.png"), isCheckout = false)
        assertEquals(List(2) { "Never miss a drop" } + listOf(1, 2, abandonedCart, abandonedCart.copy(isCheckout = true)), shown)
        // The system permission is asked for once, for PostNotifications.
        assertEquals(listOf(Permission.PostNotifications), asked)

        shown.clear()
        // Emits a null on showCartLiveEvent, recorded as 4; a checkout click without a payment
        // type goes to web checkout, and one with PAY_PAL to native checkout.
        viewModel.abandonedCartClicked()
        viewModel.abandonedCheckoutClicked(null)
        idle()
        viewModel.abandonedCheckoutClicked(PaymentType.PAY_PAL)
        idle()
        viewModel.onPushPermissionGranted(isGranted = false, isPermanentlyDenied = true)
        assertEquals(listOf(4, CheckoutNavigation.WebCheckout, CheckoutNavigation.NativeCheckout(PaymentType.PAY_PAL)), shown)
        // Only the permanently denied answer emits the notice.
        assertEquals(1, permanentlyDenied.size)
    }
}
