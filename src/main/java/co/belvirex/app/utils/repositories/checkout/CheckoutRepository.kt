/*
 * Holds one checkout for the cart and the data source that made it, and turns each change into
 * LiveData values. Both checkout() and onCartChanged run through update, which asks the factory
 * for a source and then either creates a new checkout or updates its line items. Every new
 * checkout, whether from update, a discount or a gift card, passes through setCheckout.
 * setCheckout writes the line ids back onto the cart items and refreshes the published values. The
 * checkout, dataSource and attributes fields are the state that update compares against on its
 * next run, and clear resets all of them; initCheckout must run first to link the cart.
 */
package co.belvirex.app.utils.repositories.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.R
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.utils.dataSources.checkout.CheckoutDataSourceFactory
import co.belvirex.app.utils.dataSources.checkout.CheckoutDataSourceInterface
import co.belvirex.app.utils.dataSources.giftcard.AptosGiftCardDataSource
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.pokos.CreditCard
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.sealeds.CheckoutLoadingState
import co.belvirex.app.utils.sealeds.exceptions.CheckoutCreationException
import co.belvirex.commonandroid.extensions.livedata.setOrPost
import co.belvirex.datamodel.helpers.RawIdHelper
import co.belvirex.utilities.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import java.math.BigDecimal
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.NumberFormat
import java.util.Currency

/**
 * The cart's checkout, made and kept in line with the cart through the data source that
 * CheckoutDataSourceFactory picks for the cart's items, and published through LiveData.
 */
object CheckoutRepository : CheckoutRepositoryInterface {
    private var cartRepository: CartRepositoryInterface = CartRepository
    /**
     * The source that made the current checkout; update compares it by identity with the factory's
     * new pick.
     */
    private var dataSource: CheckoutDataSourceInterface? = null
    /**
     * The attributes the current checkout was made with; a different map makes update create a new
     * checkout.
     */
    private var attributes: HashMap<String, String>? = null
    /**
     * The Job of the coroutine running checkout(), so that cancelCheckoutCreation can cancel it;
     * it is null at any other time.
     */
    private var creationJob: Job? = null

    override var checkout: Checkout? = null
        private set

    /** The card entered for the payment. */
    var creditCard: CreditCard? = null
        private set

    /**
     * These values are written by setCheckout and set back to their starting values by clear.
     */
    override val shippingAddressLiveData = MutableLiveData<CheckoutAddress?>()
    override val showSecurePaymentChallengeLiveData = MutableLiveData<String?>()
    override val finalSubtotalCurrencyLiveData = MutableLiveData<String?>()
    override val discountCodesLiveData = MutableLiveData<List<String>>(emptyList())
    override val hasDiscountLiveData = MutableLiveData(false)
    override val giftCardMessageLiveData = MutableLiveData<String?>()
    override val checkoutUpdateErrorLiveEvent = SingleLiveEvent<UserException>()
    /**
     * Each update posts Loading, then Complete or Failed.
     */
    override val checkoutLoadingLiveData = MutableLiveData<CheckoutLoadingState>()

    // The throttling flag of the data source the factory picked last.
    private val dataSourceLiveData = MutableLiveData<CheckoutDataSourceInterface>()
    /**
     * This emits nothing until update has posted a source for the first time.
     */
    override val isCheckoutBeingThrottledLiveData: LiveData<Boolean> =
        dataSourceLiveData.switchMap { it.isCheckoutBeingThrottledLiveData }

    override suspend fun initCheckout(cartRepository: CartRepositoryInterface) {
        // The cart must be assigned before clear, because clear removes the line ids from this
        // cart's items.
        this.cartRepository = cartRepository
        clear()
    }

    override suspend fun checkout(variablesExtra: HashMap<String, String>?): Checkout {
        // This is the caller's own Job, read from its coroutine context.
        creationJob = currentCoroutineContext()[Job]
        return try {
            // This passes a snapshot of the cart's items, so later edits to the cart don't change
            // what this update sends.
            update(cartRepository.products.toList(), variablesExtra)
        } catch (e: CancellationException) {
            checkoutLoadingLiveData.setOrPost(CheckoutLoadingState.Failed(e))
            throw e
        } catch (e: Exception) {
            checkoutLoadingLiveData.setOrPost(CheckoutLoadingState.Failed(e))
            // Network causes are wrapped as NetworkUnreachableException, and other failures as
            // GenericException.
            throw creationException(e)
        } finally {
            // This is cleared even on failure, so a later cancelCheckoutCreation cannot cancel an
            // unrelated coroutine.
            creationJob = null
        }
    }

    /**
     * Carries the cart's items to the current checkout, if there is one. A UserException (a discount
     * that no longer applies) goes to the caller; other failures to checkoutUpdateErrorLiveEvent.
     */
    suspend fun onCartChanged(items: List<CartItem>) {
        // Without a checkout there is nothing to update; a later checkout() creates one from the
        // cart.
        checkout ?: return
        try {
            // Passing the same attributes keeps update from treating them as changed and making a
            // new checkout.
            update(items, attributes)
        } catch (e: UserException) {
            checkoutLoadingLiveData.setOrPost(CheckoutLoadingState.Failed(e))
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.logError(Logger.getTAG(this), "Checkout update failed", e)
            checkoutLoadingLiveData.setOrPost(CheckoutLoadingState.Failed(e))
            // postValue is used because this may run off the main thread.
            checkoutUpdateErrorLiveEvent.postValue(UserException(e.message, R.string.error_message_generic))
        }
    }

    /** A code the checkout takes but that does not apply to the cart fails as well. */
    override suspend fun applyDiscount(code: String) {
        // If checkout() fails here, its exception reaches the caller unchanged.
        val current = checkout ?: checkout()
        // A missing data source and a null result both give the generic discount error.
        val updated = dataSource?.applyDiscount(current, code) ?: throw UserException(messageId = R.string.common_error_discount_general)
        // The returned checkout is stored before the check, so it stays current even when the code
        // is then rejected.
        setCheckout(updated)
        // Codes match ignoring case, so "SAVE10" applied and "save10" returned counts as applied.
        if (updated.getApplicableDiscountCodes().none { it.equals(code, ignoreCase = true) }) {
            throw UserException(messageId = R.string.common_error_discount_general)
        }
    }

    override suspend fun removeDiscount(code: String) {
        // Without a checkout this does nothing; a null result leaves the current checkout as it
        // is.
        val current = checkout ?: return
        dataSource?.removeDiscount(code, current)?.let { setCheckout(it) }
    }

    /** With the Aptos integration on, the card is redeemed there first and the store gift card it gives is applied. */
    override suspend fun applyGiftCard(giftCardNumber: String, giftCardPin: String?) {
        val current = checkout ?: checkout()
        // The Aptos call may return null, and that ends in the gift card UserException below.
        val giftCard = if (AptosGiftCardDataSource.isEnabled) {
            AptosGiftCardDataSource().processGiftCard(giftCardNumber, giftCardPin)
        } else {
            giftCardNumber
        }
        val updated = giftCard?.let { dataSource?.applyGiftCard(it, current.id) }
            ?: throw UserException(messageId = R.string.common_error_generic_gift_card)
        setCheckout(updated)
    }

    override fun cancelCheckoutCreation() {
        // The data source is told first, and then the caller's coroutine is cancelled if
        // checkout() is running.
        dataSource?.cancelCreateCheckout()
        creationJob?.cancel()
    }

    override fun updateCreditCard(creditCard: CreditCard) {
        this.creditCard = creditCard
    }

    /** Forgets the checkout; the cart's items lose the lines they had in it. */
    override fun clear() {
        checkout = null
        dataSource = null
        attributes = null
        creditCard = null
        shippingAddressLiveData.setOrPost(null)
        showSecurePaymentChallengeLiveData.setOrPost(null)
        finalSubtotalCurrencyLiveData.setOrPost(null)
        discountCodesLiveData.setOrPost(emptyList())
        hasDiscountLiveData.setOrPost(false)
        giftCardMessageLiveData.setOrPost(null)
        // Products are rewritten only when some item still holds a line id, which avoids a
        // needless write.
        if (cartRepository.products.any { it.cartItemLineId != null }) {
            cartRepository.products = cartRepository.products.map { it.copy(cartItemLineId = null) }.toMutableList()
        }
    }

    /**
     * A new checkout is made when there is none, when the factory picks another data source for the items,
     * or when the attributes change; its discount codes are carried over. Otherwise the line items are updated.
     */
    private suspend fun update(items: List<CartItem>, variablesExtra: HashMap<String, String>?): Checkout {
        checkoutLoadingLiveData.setOrPost(CheckoutLoadingState.Loading)
        val source = CheckoutDataSourceFactory.dataSourceForCart(items)
        dataSourceLiveData.setOrPost(source)
        val current = checkout
        // Either a different source instance or any difference in the attribute map means a new
        // checkout; a null map and an empty map count as different.
        val updated = if (current == null || source !== dataSource || variablesExtra != attributes) {
            val created = source.createCheckout(items, checkoutCustomAttributes = variablesExtra)
            val codes = current?.getApplicableDiscountCodes().orEmpty()
            // If reapplying returns null, the new checkout is used without its old codes.
            if (codes.isEmpty()) created else source.reapplyDiscounts(created, codes) ?: created
        } else {
            source.updateCheckoutLineItems(current, items)
                ?: throw CheckoutCreationException.GenericException("No checkout after updating its line items")
        }
        // These are set only after success, so after a failure the next update compares against
        // the old state.
        dataSource = source
        attributes = variablesExtra
        setCheckout(updated)
        checkoutLoadingLiveData.setOrPost(CheckoutLoadingState.Complete)
        return updated
    }

    private fun setCheckout(updated: Checkout) {
        checkout = updated
        // Each cart item takes the id of the checkout line of its variant.
        val items = cartRepository.products
        // An item whose variant has no line in the checkout gets a null line id.
        val withLines = items.map { item ->
            item.copy(cartItemLineId = updated.lineItems.firstOrNull { it.variantId == RawIdHelper.rawId(item.variant) }?.id)
        }
        // The cart is written only when some line id changed.
        if (withLines != items) cartRepository.products = withLines.toMutableList()

        // paymentDue is used when present, else the total; with paymentDue 40 and a total of 50,
        // the subtotal is 40.
        val finalSubtotal = (updated.paymentDue ?: updated.getTotal())?.amountAsDecimal
        // When neither value gives an amount, the previous discountSubtotal stays.
        finalSubtotal?.let { cartRepository.discountSubtotal = it }
        shippingAddressLiveData.setOrPost(updated.shippingAddress)
        finalSubtotalCurrencyLiveData.setOrPost(finalSubtotal?.let { format(it, updated.currencyCode) })
        discountCodesLiveData.setOrPost(updated.getApplicableDiscountCodes())
        // A discount whose applicable flag is null counts as applied; only an explicit false is
        // excluded.
        hasDiscountLiveData.setOrPost(updated.appliedDiscounts.any { it.applicable != false })
        val giftCardValue = updated.getTotalGiftCardValue()
        // The gift card message is shown only when at least one gift card is applied.
        giftCardMessageLiveData.setOrPost(
            if (updated.appliedGiftCards.isEmpty()) null
            else BelvirexBaseApplication.instance.getString(R.string.cart_gift_card_applied, format(giftCardValue, updated.currencyCode))
        )
    }

    private fun format(amount: BigDecimal, currencyCode: String?): String {
        // Currency.getInstance throws for an unknown code, and runCatching turns that into the
        // plain-number fallback, for example "12.50".
        val currency = currencyCode?.let { runCatching { Currency.getInstance(it) }.getOrNull() }
            ?: return amount.toPlainString()
        // The number follows the default locale, while the symbol comes from the checkout's
        // currency.
        return NumberFormat.getCurrencyInstance().apply { this.currency = currency }.format(amount)
    }

    private fun creationException(e: Exception): Exception = when {
        // These are passed through as they are, so a discount error keeps its message.
        e is CheckoutCreationException || e is UserException -> e
        // This walks the cause chain, so an IOException caused by UnknownHostException becomes
        // NetworkUnreachableException.
        generateSequence<Throwable>(e) { it.cause }.any { it is SocketException || it is UnknownHostException || it is SocketTimeoutException } ->
            CheckoutCreationException.NetworkUnreachableException(e)
        else -> CheckoutCreationException.GenericException(e.message, e)
    }
}
