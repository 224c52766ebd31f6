/*
 * Declares the operations a checkout backend offers. These are creating a checkout from cart
 * items; updating its address, email, note, shipping rate, line items, discounts and gift cards;
 * and completing it by credit card or for free. Many operations take and return Checkout values
 * with nullable results, and declare UserException for errors meant for the user. Backends report
 * their capabilities through the supports flags and supportsFreeGift, and expose throttling state
 * as LiveData that callers observe.
 */
package co.belvirex.app.utils.dataSources.checkout

import androidx.lifecycle.MutableLiveData

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.utils.pokos.CreditCard
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.sealeds.exceptions.AsyncException
import co.belvirex.app.utils.sealeds.exceptions.FailedToFindDataException
import com.shopify.buy3.GraphError

interface CheckoutDataSourceInterface {

    /**
     * Callers may pass only the cart items, since the remaining arguments default to null.
     */
    suspend fun createCheckout(
        cartItems: List<CartItem>,
        userEmail: String? = null,
        buyerIdentityCountryIsoCode: String? = null,
        queueToken: String? = null,
        checkoutCustomAttributes: HashMap<String, String>? = null
    ): Checkout

    @Throws(UserException::class)
    suspend fun updateCheckout(id: String, address: CheckoutAddress): Checkout?

    @Throws(UserException::class)
    suspend fun updateCheckoutNote(id: String, merchantNote: String): Checkout

    /**
     * The updateCheckout overloads differ only in their second parameter's type, so passing a
     * String selects the email update rather than the address update.
     */
    @Throws(UserException::class)
    suspend fun updateCheckout(id: String, email: String): Checkout?

    @Throws(UserException::class)
    suspend fun updateCheckout(checkout: Checkout, shippingRate: ShippingRate?): Checkout?

    @Throws(
        UserException::class,
        AsyncException.NullDataException::class,
        FailedToFindDataException.FailedToFindProductException::class
    )
    /**
     * Besides UserException, this may raise null-data and missing-product exceptions, so callers
     * need to handle all three.
     */
    suspend fun reapplyDiscounts(checkout: Checkout, discountsToKeep: List<String>): Checkout?

    @Throws(UserException::class)
    suspend fun applyDiscount(checkout: Checkout, discountCodeToAdd: String): Checkout?

    @Throws(UserException::class)
    suspend fun applyGiftCard(giftCard: String, id: String): Checkout? = null

    @Throws(
        UserException::class,
        AsyncException.NullDataException::class,
        FailedToFindDataException.FailedToFindProductException::class
    )
    /**
     * The parameter order is the reverse of applyDiscount, with the code first and the checkout
     * second.
     */
    suspend fun removeDiscount(codeToRemove: String, checkout: Checkout): Checkout?

    val isCheckoutBeingThrottledLiveData: MutableLiveData<Boolean>

    suspend fun fetchCheckout(id: String): Checkout?

    suspend fun fetchShippingRates(checkout: Checkout): Checkout?

    fun supportsDiscounts(anyShopifySubscriptionProductsInCart: Boolean): Boolean

    /**
     * Both supports checks take whether the cart has Shopify subscription products, so a backend's
     * answer can change with cart contents.
     */
    fun supportsGiftCards(anyShopifySubscriptionProductsInCart: Boolean): Boolean

    /**
     * Unlike the discount and gift card checks, this capability does not depend on the cart.
     */
    val supportsFreeGift: Boolean

    fun getThanksMessage(): String

    /**
     * The default body never invokes postCheckoutFinishedEvent, so a backend that does not
     * override this never emits the finished event.
     */
    suspend fun pollCheckoutForCompletion(id: String, postCheckoutFinishedEvent: () -> Unit) {}

    /**
     * The default is a no-op, and so is applyGiftCard's default of returning null, so overriding
     * either is optional.
     */
    fun cancelCreateCheckout() {}

    /**
     * The checkout argument is nullable here, unlike most other update methods, which require one.
     */
    @Throws(UserException::class)
    suspend fun updateCheckoutCustomAttributesWithEDD(id: String, eddNote: List<Map<String, String>>, checkout: Checkout?): Checkout?

    suspend fun completeFreeCheckout(checkout: Checkout, cartProducts: List<CartItem>): Checkout?

    suspend fun updateCheckoutLineItems(checkout: Checkout?, items: List<CartItem>, doOnRetry: (() -> Unit)? = null): Checkout?


    @Throws(UserException::class, GraphError.Unknown::class)
    suspend fun completeCheckoutWithCreditCard(
        checkout: Checkout,
        creditCard: CreditCard,
        cartProducts: List<CartItem>,
        billingAddress: CheckoutAddress?,
        currencyCode: String?,
        showSecurePaymentChallenge: (String) -> Unit): Checkout?

}
