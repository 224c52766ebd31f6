/*
 * Tests gift card redemption, checkout gift card messages, card entry in CreditCardViewModel and
 * the secure payment challenge fragment under Robolectric, with the server rule answering
 * requests. setUp loads the non-v2 sample app, initialises the checkout and fills the cart with
 * three lines: two variants of product 101 and one of 102. It then clears the server's received
 * log, so aptosRequests sees only the calls a test makes itself. Card entry is driven with both
 * card.io's scanned card type and the manual-entry library's card type.
 */
package co.belvirex.app.checkout.modules

import android.app.Activity
import android.view.View
import android.webkit.WebView
import androidx.lifecycle.Observer
import co.belvirex.app.R
import co.belvirex.app.checkout.modules.checkoutchallenge.SecurePaymentChallengeFragment
import co.belvirex.app.checkout.modules.creditcard.CreditCardViewModel
import co.belvirex.app.initializers.ShopifyInitializer
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.modules.base.BaseActivity
import co.belvirex.app.utils.dataSources.giftcard.AptosGiftCardDataSource
import co.belvirex.app.utils.pokos.CreditCard
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.cartItem
import co.belvirex.app.utils.repositories.cart.useSampleApp
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.stubs.StandInServer
import co.belvirex.testing.StandInServerRule
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// card.io's classes come without stack map frames (Android-only preverification); Robolectric's
// instrumentation writes them.
@Config(instrumentedPackages = ["io.card.payment"])
@RunWith(RobolectricTestRunner::class)
class GiftCardCreditCardAndChallengeTest {
    @get:Rule
    val server = StandInServerRule()

    @Before
    fun setUp() = runBlocking {
        ShopifyInitializer().init(RuntimeEnvironment.getApplication())
        useSampleApp(cartV2 = false)
        CheckoutRepository.initCheckout(CartRepository)
        // Lines: variant 1011 × 2 at 40.00 (LS-S), 1012 × 1 at 42.00 (LS-M) and 1021 × 1 at 15.50
        // (CT).
        CartRepository.products = mutableListOf(
            cartItem("1011", "101", "40.00", count = 2, sku = "LS-S"), cartItem("1012", "101", "42.00", sku = "LS-M"),
            cartItem("1021", "102", "15.50", sku = "CT")
        )
        // Requests made during setup are discarded here, so the counts below start from zero.
        StandInServer.received.clear()
    }

    /**
     * Each received entry starts with the request path; the JSON body follows the first space.
     */
    private fun aptosRequests() = StandInServer.received.filter { it.startsWith("/giftcards/") }

    private fun processGiftCard(number: String, pin: String?) = runBlocking { AptosGiftCardDataSource().processGiftCard(number, pin) }

    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    /**
     * Returns the messageId of the UserException; assertThrows fails if nothing, or another type,
     * is thrown.
     */
    private fun userError(block: () -> Unit) = assertThrows(UserException::class.java, block).messageId

    @Test
    fun aptosRedeemsAValidCardWithTheCartsLines() {
        assertEquals("GIFT-0000-0000-4321", processGiftCard("6006491000000011", "1234"))
        val request = JsonParser.parseString(aptosRequests().single().substringAfter(' ')).asJsonObject
        // lineItems group by product id: 101 gets 2 + 1 = 3 and 102 gets 1.
        assertEquals("""[{"id":"101","quantity":3},{"id":"102","quantity":1}]""", request.get("lineItems").toString())
        // lineItemsBySku keeps one entry per cart line, in cart order.
        assertEquals(listOf("LS-S" to 2, "LS-M" to 1, "CT" to 1), request.getAsJsonArray("lineItemsBySku").map {
            it.asJsonObject.get("sku").asString to it.asJsonObject.get("quantity").asInt
        })

        // An empty pin is refused before any request, so the count below stays at the single
        // earlier redemption.
        assertEquals(R.string.cart_gift_card_no_pin, userError { processGiftCard("6006491000000011", "") })
        assertEquals(1, aptosRequests().size)
        assertEquals(R.string.common_error_generic_gift_card, userError { processGiftCard("6006491000000011", "0000") })
        assertEquals(R.string.common_error_generic_gift_card, userError { processGiftCard("6006491000000037", "5555") })

        // With every integration disabled, processGiftCard returns null instead of throwing.
        useSampleApp { getAsJsonObject("settings").getAsJsonArray("integrations").forEach { it.asJsonObject.addProperty("enabled", false) } }
        assertNull(processGiftCard("6006491000000011", "1234"))
    }

    @Test
    fun giftCardAppliesToTheCheckoutThroughAptos() = runBlocking {
        assertEquals(R.string.common_error_generic_gift_card, userError { runBlocking { CheckoutRepository.applyGiftCard("6006491000000011", "0000") } })
        // A failed apply leaves the message unset; only the successful one writes it.
        assertNull(CheckoutRepository.giftCardMessageLiveData.value)
        CheckoutRepository.applyGiftCard("6006491000000011", "1234")
        assertEquals("Gift card: -\$30.00", CheckoutRepository.giftCardMessageLiveData.value)
    }

    @Test
    fun creditCardEntry() {
        val viewModel = CreditCardViewModel()
        // The scanned card arrives as number, expiry month 12, year 2030 and CVV 123; the view
        // model posts the mapped card, hence the idle.
        viewModel.creditCardScanned(io.card.payment.CreditCard("4242424242424242", 12, 2030, "123", null, null))
        idle()
        assertEquals(CreditCard(12, 2030, "123", "4242424242424242"), viewModel.creditCardLiveData.value)

        val errors = mutableListOf<Int>()
        viewModel.errorLiveEvent.observeForever { errors.add(it) }
        // A blank number gives the missing-number error and a four-digit one gives the
        // invalid-number error, in that order.
        viewModel.addCreditCard(com.devmarvel.creditcardentry.library.CreditCard(" ", null, null), false)
        idle()
        viewModel.addCreditCard(com.devmarvel.creditcardentry.library.CreditCard("4111", "123", "12/30"), false)
        idle()
        assertEquals(listOf(R.string.credit_card_missing_card_number_error, R.string.credit_card_invalid_card_number_error), errors)

        var finished = 0
        viewModel.finishLiveEvent.observeForever(Observer<Unit?> { finished++ })
        // The shipping address names are copied into the saved card, and the brand icon comes from
        // the number (ic_visa here).
        CheckoutRepository.shippingAddressLiveData.value = CheckoutAddress(firstName = "Ada", lastName = "Lovelace")
        viewModel.addCreditCard(com.devmarvel.creditcardentry.library.CreditCard("4111111111111111", "123", "12/30"), true)
        idle()
        assertEquals(CreditCard(12, 2030, "123", "4111111111111111", "Ada", "Lovelace", R.drawable.ic_visa), CheckoutRepository.creditCard)
        assertEquals(1, finished)
    }

    @Test
    fun securePaymentChallengeFinishesItsActivityWhenTheChallengeUrlClears() {
        val url = "https://shop.example/3ds/challenge"
        CheckoutRepository.showSecurePaymentChallengeLiveData.value = url
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val fragment = SecurePaymentChallengeFragment.newInstance(url)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val webView = fragment.requireView().requireViewById<WebView>(R.id.webView)
        val progress = fragment.requireView().requireViewById<View>(R.id.progressIndicator)

        // The indicator is hidden by hand so the assertion below shows that onPageStarted is what
        // makes it visible.
        progress.visibility = View.GONE
        shadowOf(webView).webViewClient.onPageStarted(webView, "$url?step=2", null)
        assertEquals(View.VISIBLE, progress.visibility)
        idle()
        // A further page inside the challenge does not finish the activity.
        assertFalse(activity.isFinishing)

        // Setting the challenge LiveData to the empty string finishes the host activity with
        // RESULT_OK.
        CheckoutRepository.showSecurePaymentChallengeLiveData.value = ""
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
