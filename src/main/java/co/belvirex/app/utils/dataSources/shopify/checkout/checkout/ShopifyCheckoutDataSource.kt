/*
 * Carries a checkout through the Storefront API. It creates the checkout, waiting in the shop's
 * queue while throttled, sets the address, email, notes, shipping rate, line items, discounts and
 * gift cards, and completes the checkout free or by card. Most calls build a query with
 * CheckoutQueries, run it through ShopifyHelper and turn the returned checkout into the app's
 * Checkout with asCheckout. The private checkout extension is the usual exit: it throws the
 * payload's first user error as UserException and a missing checkout as NullDataException. As a
 * shared object, it keeps createCancelled and the throttle LiveData for whichever creation is
 * running.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout.checkout

import androidx.lifecycle.MutableLiveData
import co.belvirex.app.R
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.utils.dataSources.checkout.CheckoutDataSourceInterface
import co.belvirex.app.utils.dataSources.shopify.checkout.CheckoutQueries
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.extensions.shopify.asCheckout
import co.belvirex.app.utils.helpers.BuildConfigUtil
import co.belvirex.app.utils.pokos.CreditCard
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.sealeds.exceptions.AsyncException
import com.shopify.buy3.CardClient
import com.shopify.buy3.CardVaultResult
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Checkouts through the Storefront API's checkout mutations (CheckoutQueries). A mutation's user
 * errors are thrown as UserException with the server's message.
 */
object ShopifyCheckoutDataSource : CheckoutDataSourceInterface {
    /**
     * A fixed wait between queued creation calls; it does not grow from one call to the next.
     */
    private const val THROTTLE_RETRY_MILLIS = 2000L
    /**
     * Used with POLL_MILLIS and no backoff, this allows up to 30 calls 1 s apart, so about 29 s of
     * waiting before the last answer is taken as it stands.
     */
    private const val POLL_ATTEMPTS = 30
    private const val POLL_MILLIS = 1000L

    /**
     * Posted after every creation call: true while the shop keeps the checkout in its queue, false
     * once a checkout comes back. postValue lets the loop set it from any thread.
     */
    override val isCheckoutBeingThrottledLiveData: MutableLiveData<Boolean> = MutableLiveData()

    override val supportsFreeGift: Boolean = true

    override fun supportsDiscounts(anyShopifySubscriptionProductsInCart: Boolean): Boolean = true

    /** Gift cards pay for one-time purchases only. */
    override fun supportsGiftCards(anyShopifySubscriptionProductsInCart: Boolean): Boolean = !anyShopifySubscriptionProductsInCart

    override fun getThanksMessage(): String = "thank_you"

    /**
     * Volatile so that a cancel made on another thread is seen by the creation loop on its next
     * pass.
     */
    @Volatile
    private var createCancelled = false

    /**
     * While the shop throttles checkouts, creation waits in its queue: the call is repeated with the
     * queue token it was given until a checkout comes back or cancelCreateCheckout is called.
     */
    override suspend fun createCheckout(
        cartItems: List<CartItem>,
        userEmail: String?,
        buyerIdentityCountryIsoCode: String?,
        queueToken: String?,
        checkoutCustomAttributes: HashMap<String, String>?
    ): Checkout {
        // Cleared so that a cancel aimed at an earlier creation does not stop this one; a cancel
        // made before this call starts is therefore dropped.
        createCancelled = false
        // Stored on ShopifyHelper, whose checkoutContext reads it, and it stays set for the
        // checkout calls that follow.
        ShopifyHelper.checkoutCountryIsoCode = buyerIdentityCountryIsoCode
        // Built once and sent unchanged on every queued retry; only the queue token passed next to
        // it changes.
        val input = Storefront.CheckoutCreateInput()
            .setLineItems(ShopifyHelper.trimInputArrayToShopLimit(cartItems).map {
                // Each line takes the first 250 cart items only, each with its count, variant id
                // and that item's own custom attributes.
                Storefront.CheckoutLineItemInput(it.count, it.variant.id).apply { customAttributes = it.attributesInput }
            })
            .setEmail(userEmail)
            .setCustomAttributes(checkoutCustomAttributes?.map { (key, value) -> Storefront.AttributeInput(key, value) })
        // A caller may resume a place in the queue by passing the token an earlier attempt
        // received.
        var token = queueToken
        while (true) {
            val payload = ShopifyHelper.performMutation(CheckoutQueries.createCheckoutQuery(input, token)).checkoutCreate
            // Only the throttle error code keeps the loop going; any other user error falls
            // through to checkout(), which throws it.
            val throttled = payload?.checkoutUserErrors.orEmpty().any { it.code == Storefront.CheckoutErrorCode.THROTTLED_DURING_CHECKOUT }
            isCheckoutBeingThrottledLiveData.postValue(throttled)
            // checkout() throws on user errors or on a missing checkout; otherwise the new
            // checkout is returned.
            if (!throttled) return payload.checkout()
            // The cancel flag is read only after a throttled answer, so a cancel made during a
            // call takes effect once that call returns.
            if (createCancelled) throw CancellationException("Checkout creation cancelled")
            // When the answer carries no new token, the previous one is kept, so the place in the
            // queue is not lost.
            token = payload?.queueToken ?: token
            // delay suspends cancellably, so cancelling the coroutine also ends the wait.
            delay(THROTTLE_RETRY_MILLIS)
        }
    }

    override fun cancelCreateCheckout() {
        createCancelled = true
    }

    /**
     * Null when the id names no node or a node other than a checkout.
     */
    override suspend fun fetchCheckout(id: String): Checkout? =
        (ShopifyHelper.performQuery(CheckoutQueries.fetchCheckoutQuery(ID(id))).node as? Storefront.Checkout)?.asCheckout()

    /** Asks again until the shop has worked out the rates for the checkout's address. */
    override suspend fun fetchShippingRates(checkout: Checkout): Checkout? {
        // Asks again while the rates are not ready; a failed call gives no checkout, so it is
        // repeated too.
        val retryWhen = { result: GraphCallResult<Storefront.QueryRoot> ->
            ((result as? GraphCallResult.Success)?.response?.data?.node as? Storefront.Checkout)?.availableShippingRates?.ready != true
        }
        // If the rates are still not ready after the 30th call, that last checkout is returned as
        // it is, without ready rates; the final call throws only on failure or errors.
        val root = ShopifyHelper.performQuery(CheckoutQueries.shippingRatesQuery(ID(checkout.id)), retryWhen, POLL_ATTEMPTS, POLL_MILLIS, false)
        return (root.node as? Storefront.Checkout)?.asCheckout()
    }

    override suspend fun updateCheckout(id: String, address: CheckoutAddress): Checkout =
        ShopifyHelper.performMutation(CheckoutQueries.updateCheckoutQuery(ID(id), address)).checkoutShippingAddressUpdateV2.checkout()

    override suspend fun updateCheckout(id: String, email: String): Checkout =
        ShopifyHelper.performMutation(CheckoutQueries.updateCheckoutQuery(ID(id), email)).checkoutEmailUpdateV2.checkout()

    override suspend fun updateCheckoutNote(id: String, merchantNote: String): Checkout =
        ShopifyHelper.performMutation(CheckoutQueries.updateCheckoutNoteQuery(ID(id), merchantNote)).checkoutAttributesUpdateV2.checkout()

    override suspend fun updateCheckoutCustomAttributesWithEDD(id: String, eddNote: List<Map<String, String>>, checkout: Checkout?): Checkout =
        ShopifyHelper.performMutation(CheckoutQueries.updateCheckoutCustomAttributesWithEDDQuery(ID(id), eddNote)).checkoutAttributesUpdateV2.checkout()

    /** No rate leaves the checkout as it is. */
    override suspend fun updateCheckout(checkout: Checkout, shippingRate: ShippingRate?): Checkout {
        // A null rate or a rate without a handle returns the given checkout without any call.
        val handle = shippingRate?.handle ?: return checkout
        return ShopifyHelper.performMutation(CheckoutQueries.updateShippingRateQuery(ID(checkout.id), handle)).checkoutShippingLineUpdate.checkout()
    }

    /** Failed calls are repeated, calling doOnRetry each time. */
    override suspend fun updateCheckoutLineItems(checkout: Checkout?, items: List<CartItem>, doOnRetry: (() -> Unit)?): Checkout? {
        // With no checkout or id there is nothing to change, so null is returned without a call.
        val id = checkout?.id ?: return null
        // Only transport failures are repeated; a successful answer that carries errors is not
        // retried and throws in ShopifyHelper.
        val retryWhen = { result: GraphCallResult<Storefront.Mutation> ->
            (result is GraphCallResult.Failure).also { retry -> if (retry) doOnRetry?.invoke() }
        }
        // Three calls at most, with backoff: the waits are 1000 ms and then 1500 ms (1000 +
        // 1000/2).
        val payload = ShopifyHelper.performMutation(CheckoutQueries.updateCheckoutLineItemsQuery(ID(id), items), retryWhen, 3, POLL_MILLIS).checkoutLineItemsReplace
        // This payload's userErrors list is checked instead of checkoutUserErrors, the default.
        return payload.checkout(payload?.userErrors)
    }

    /**
     * The message id travels with the UserException thrown for a rejected code.
     */
    override suspend fun applyDiscount(checkout: Checkout, discountCodeToAdd: String): Checkout =
        ShopifyHelper.performMutation(CheckoutQueries.discountQuery(discountCodeToAdd, ID(checkout.id)))
            .checkoutDiscountCodeApplyV2.checkout(messageId = R.string.common_error_discount_general)

    /**
     * The mutation gets only the checkout id, so whatever code the checkout holds is taken off.
     */
    override suspend fun removeDiscount(codeToRemove: String, checkout: Checkout): Checkout =
        ShopifyHelper.performMutation(CheckoutQueries.removeDiscountQuery(ID(checkout.id))).checkoutDiscountCodeRemove.checkout()

    /** A checkout holds one code: the current one is removed and each code to keep applied in turn. */
    override suspend fun reapplyDiscounts(checkout: Checkout, discountsToKeep: List<String>): Checkout =
        discountsToKeep.fold(removeDiscount("", checkout)) { current, code -> applyDiscount(current, code) }

    /**
     * The gift card code is appended to those the checkout already holds.
     */
    override suspend fun applyGiftCard(giftCard: String, id: String): Checkout =
        ShopifyHelper.performMutation(CheckoutQueries.giftCardQuery(giftCard, ID(id))).checkoutGiftCardsAppend.checkout()

    override suspend fun completeFreeCheckout(checkout: Checkout, cartProducts: List<CartItem>): Checkout =
        ShopifyHelper.performMutation(CheckoutQueries.completeFreeCheckoutQuery(ID(checkout.id))).checkoutCompleteFree.checkout()

    /**
     * Vaults the card, pays what the checkout has due with it and waits for the payment to be
     * processed; a payment that needs the buyer's confirmation first hands its URL to
     * showSecurePaymentChallenge. A declined payment throws its error message.
     */
    override suspend fun completeCheckoutWithCreditCard(
        checkout: Checkout,
        creditCard: CreditCard,
        cartProducts: List<CartItem>,
        billingAddress: CheckoutAddress?,
        currencyCode: String?,
        showSecurePaymentChallenge: (String) -> Unit
    ): Checkout {
        // The currency named by currencyCode, or else by the checkout, is matched against the enum
        // names exactly; for example "USD" gives CurrencyCode.USD, and a name with no match gives
        // null.
        val currency = Storefront.CurrencyCode.values().firstOrNull { it.name == (currencyCode ?: checkout.currencyCode) }
        // The amount is paymentDue, or the total when nothing is due. The idempotency key is a new
        // random UUID on each call. The billing address falls back to the shipping address. The
        // card is vaulted before the mutation is sent, so its details go only to the card vault.
        val input = Storefront.CreditCardPaymentInputV2(
            Storefront.MoneyInput((checkout.paymentDue ?: checkout.getTotal())?.amount, currency),
            UUID.randomUUID().toString(),
            (billingAddress ?: checkout.getShippingCheckoutAddress()).toMailingAddress(),
            vault(creditCard)
        )
        val payload = ShopifyHelper.performMutation(CheckoutQueries.completeCheckoutWithCreditCardQuery(ID(checkout.id), input)).checkoutCompleteWithCreditCardV2
        // The first checkout user error is thrown with the server's message before the payment is
        // read.
        payload?.checkoutUserErrors?.firstOrNull()?.let { throw UserException(it.message) }
        var payment = payload?.payment ?: throw AsyncException.NullDataException("No payment")
        // The confirmation URL is handed over before any polling, so the buyer can confirm while
        // the payment is being polled.
        payment.nextActionUrl?.let(showSecurePaymentChallenge)
        // A payment that is already ready skips the polling.
        if (payment.ready != true) {
            val retryWhen = { result: GraphCallResult<Storefront.QueryRoot> ->
                ((result as? GraphCallResult.Success)?.response?.data?.node as? Storefront.Payment)?.ready != true
            }
            // Polls the payment node up to 30 times, 1 s apart; after the last call the payment is
            // taken as it stands.
            payment = ShopifyHelper.performQuery(CheckoutQueries.pollForPaymentQuery(payment.id), retryWhen, POLL_ATTEMPTS, POLL_MILLIS, false).node as Storefront.Payment
        }
        // A declined payment carries an error message, which is thrown as UserException.
        payment.errorMessage?.let { throw UserException(it) }
        // The completed checkout is read from the payment itself.
        return payment.checkout.asCheckout()
    }

    /**
     * Sends the card to the shop's card vault URL and resumes with the vault id, which
     * completeCheckoutWithCreditCard uses in place of the card details. A missing number or CVV is
     * sent as an empty string, and the month and year are sent as text. A vault failure resumes
     * with GraphError.Unknown wrapping the cause.
     */
    private suspend fun vault(card: CreditCard): String = suspendCancellableCoroutine { continuation ->
        val vaultCard = com.shopify.buy3.CreditCard(
            card.cardNumber.orEmpty(), card.firstName, card.lastName, card.expiryMonth.toString(), card.expiryYear.toString(), card.cvv.orEmpty()
        )
        // enqueue returns the call at once, so it can be cancelled while the result is still
        // pending.
        val call = CardClient().fetchCreditCardVaultId(vaultCard, BuildConfigUtil().shopifyCardVaultUrl).enqueue { result ->
            when (result) {
                is CardVaultResult.Success -> continuation.resume(result.token)
                is CardVaultResult.Failure -> continuation.resumeWithException(GraphError.Unknown(result.exception.message, result.exception))
            }
        }
        // Cancelling the coroutine cancels the vault request, so no result arrives after
        // cancellation.
        continuation.invokeOnCancellation { call.cancel() }
    }

    /** The payload's checkout; its first user error is thrown, and a payload without a checkout as missing data. */
    private fun Storefront.CheckoutPayload?.checkout(
        errors: List<Storefront.CheckoutUserError>? = this?.checkoutUserErrors,
        messageId: Int? = null
    ): Checkout {
        // The message id goes into the UserException along with the server's message.
        errors?.firstOrNull()?.let { throw UserException(it.message, messageId) }
        return this?.checkout?.asCheckout() ?: throw AsyncException.NullDataException("No checkout")
    }
}
