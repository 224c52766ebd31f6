package co.belvirex.app.utils.repositories.checkout

import androidx.lifecycle.LiveData
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.pokos.CreditCard
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.sealeds.CheckoutLoadingState

interface CheckoutRepositoryInterface {
    /** The current checkout, null until one is created and after clear. */
    val checkout: Checkout?
    val shippingAddressLiveData: LiveData<CheckoutAddress?>
    /** The url of the payment's secure challenge while one is shown; null or empty when there is none. */
    val showSecurePaymentChallengeLiveData: LiveData<String?>
    val finalSubtotalCurrencyLiveData: LiveData<String?>
    val discountCodesLiveData: LiveData<List<String>>
    val hasDiscountLiveData: LiveData<Boolean>
    val giftCardMessageLiveData: LiveData<String?>
    val isCheckoutBeingThrottledLiveData: LiveData<Boolean>
    val checkoutUpdateErrorLiveEvent: SingleLiveEvent<UserException>
    val checkoutLoadingLiveData: LiveData<CheckoutLoadingState>

    /** Links the cart and starts without a checkout. */
    suspend fun initCheckout(cartRepository: CartRepositoryInterface)

    /** Creates the cart's checkout, or brings the current one in line with the cart; variablesExtra become its attributes. */
    suspend fun checkout(variablesExtra: HashMap<String, String>? = null): Checkout

    @Throws(UserException::class)
    suspend fun applyDiscount(code: String)

    suspend fun removeDiscount(code: String)

    @Throws(UserException::class)
    suspend fun applyGiftCard(giftCardNumber: String, giftCardPin: String?)

    fun cancelCheckoutCreation()

    fun updateCreditCard(creditCard: CreditCard)

    fun clear()
}
