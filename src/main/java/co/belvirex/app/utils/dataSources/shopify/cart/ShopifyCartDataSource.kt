/*
 * Backs the checkout data-source contract with Shopify Storefront cart queries and mutations, and
 * maps every returned cart to the app's Checkout with asCheckout. A cart is created from cart
 * items, fetched, polled until completion, reconciled line by line, and has its discount codes
 * replaced. Reconciliation runs in a fixed order (update changed lines, remove lines no longer
 * wanted, add items without a line), and each step hands the checkout it got to the next. The
 * object keeps one piece of state across calls: the line ids sent in the last successful removal.
 * Email, address, shipping, note and payment members throw UnsupportedOperationException.
 */
package co.belvirex.app.utils.dataSources.shopify.cart

import androidx.lifecycle.MutableLiveData
import co.belvirex.app.R
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.checkout.Discount
import co.belvirex.app.models.checkout.LineItem
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.models.subscriptions.ShopifySubscriptionProduct
import co.belvirex.app.utils.dataSources.checkout.CheckoutDataSourceInterface
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.extensions.shopify.asCheckout
import co.belvirex.app.utils.pokos.CreditCard
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.datamodel.helpers.RawIdHelper
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

object ShopifyCartDataSource : CheckoutDataSourceInterface {
    override fun getThanksMessage(): String = "thank_you"

    /**
     * Discounts are reported as supported whether or not subscription products are in the cart,
     * and gift cards never are.
     */
    override fun supportsDiscounts(anyShopifySubscriptionProductsInCart: Boolean): Boolean = true

    override fun supportsGiftCards(anyShopifySubscriptionProductsInCart: Boolean): Boolean = false

    override val supportsFreeGift: Boolean = false

    override val isCheckoutBeingThrottledLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Line ids sent by the last successful removal mutation. Because this is a singleton object,
     * the list survives between calls. removeCartLinesIfNeeded skips these ids on the next call
     * and clears the list every time it runs.
     */
    private var lastItemIdsRemoved = listOf<ID>()

    override suspend fun createCheckout(
        cartItems: List<CartItem>,
        userEmail: String?,
        buyerIdentityCountryIsoCode: String?,
        queueToken: String?,
        checkoutCustomAttributes: HashMap<String, String>?
    ): Checkout {
        // Every cart item becomes one line of the new cart, all sent in a single cartCreate
        // mutation.
        val cartInput = getCartInput(cartItems)
        val cart = ShopifyHelper.performMutation(
            CartQueries.createCartQuery(cartInput)
        ).cartCreate.cart
        return cart.asCheckout()
    }

    override suspend fun fetchCheckout(id: String): Checkout {
        val root = ShopifyHelper.performQuery(
            CartQueries.fetchCartQuery(id)
        )
        val cart = root.cart
        return cart.asCheckout()
    }

    override suspend fun pollCheckoutForCompletion(id: String, postCheckoutFinishedEvent: () -> Unit) {
        // The fetched cart is discarded. Any effect comes from the retry predicate, which decides
        // when postCheckoutFinishedEvent runs. The values 30, 5000L and false are passed through
        // to ShopifyHelper.
        ShopifyHelper.performQuery(
            CartQueries.fetchCartQuery(id),
            buildPollCheckoutForCompletionRetryWhen(
                postCheckoutFinishedEvent
            ),
            30,
            5000L,
            false
        )
    }

    override suspend fun updateCheckoutLineItems(
        checkout: Checkout?,
        items: List<CartItem>,
        doOnRetry: (() -> Unit)?
    ): Checkout {
        // A no-op default lets the private helpers take a non-null callback.
        val doOnRetry = doOnRetry ?: {}
        // A null checkout throws NullPointerException here. The original lines are captured before
        // any mutation, so the removal step compares against these lines and not against the lines
        // returned by the update step.
        val listOfShopifyCheckoutLineItems = checkout!!.lineItems

        // Update cart lines if needed
        val checkoutAfterUpdate = updateCartLinesIfNeeded(items, listOfShopifyCheckoutLineItems, checkout, doOnRetry)

        // Remove line items if needed
        val checkoutAfterRemove =
            removeCartLinesIfNeeded(items, listOfShopifyCheckoutLineItems, checkoutAfterUpdate, doOnRetry)

        // Add new line items if needed
        return addCartLinesIfNeeded(items, checkoutAfterRemove, doOnRetry)
    }

    override suspend fun applyDiscount(checkout: Checkout, discountCodeToAdd: String): Checkout {
        // The mutation gets the whole code list: existing code discounts plus the new code, so
        // earlier codes are kept. Non-code discounts are left out. For example, applied codes
        // ["A"] plus "B" sends ["A", "B"].
        val payload = ShopifyHelper.performMutation(
            CartQueries.applyDiscountCodesQuery(
                    checkout.id,
                    checkout.appliedDiscounts.filterIsInstance<Discount.CodeDiscount>().mapNotNull { it.code } + discountCodeToAdd
                )
        ).cartDiscountCodesUpdate

        // Success needs a payload, a cart and no user errors. Anything else throws a UserException
        // carrying the first user error message, which may be null, and the general discount error
        // string.
        if (payload != null && payload.cart != null && payload.userErrors.isNullOrEmpty()) {
            return payload.cart.asCheckout()
        }

        throw UserException(
            payload?.userErrors?.firstOrNull()?.message,
            R.string.common_error_discount_general
        )
    }

    override suspend fun removeDiscount(codeToRemove: String, checkout: Checkout): Checkout {
        val cart = ShopifyHelper.performMutation(
         CartQueries.applyDiscountCodesQuery(
                 checkout.id, checkout.appliedDiscounts.filter {
                     // Keeps only code discounts whose code differs ignoring case. For example,
                     // codes ["SAVE10", "Gift"] with "save10" removed sends ["Gift"].
                     it is Discount.CodeDiscount && !it.code.equals(codeToRemove, ignoreCase = true)
                 }.mapNotNull { it.code }
             )
        ).cartDiscountCodesUpdate.cart
        return cart.asCheckout()
    }

    override suspend fun reapplyDiscounts(checkout: Checkout, discountsToKeep: List<String>): Checkout {
        // The cart's codes are set to exactly discountsToKeep, so an empty list sends no codes.
        val cart = ShopifyHelper.performMutation(
            CartQueries.applyDiscountCodesQuery(
                    checkout.id, discountsToKeep
                )
        ).cartDiscountCodesUpdate.cart
        return cart.asCheckout()
    }

    /**
     * _______________________________ Not used in Shopify cart checkout __________________________________
     */

    override suspend fun updateCheckout(id: String, email: String): Checkout {
        // These contract members have no cart equivalent here and throw whenever they are called.
        throw UnsupportedOperationException()
    }

    override suspend fun updateCheckout(id: String, address: CheckoutAddress): Checkout {
        throw UnsupportedOperationException()
    }

    override suspend fun updateCheckout(checkout: Checkout, shippingRate: ShippingRate?): Checkout {
        throw UnsupportedOperationException()
    }

    override suspend fun fetchShippingRates(checkout: Checkout): Checkout {
        throw UnsupportedOperationException()
    }

    override suspend fun updateCheckoutNote(id: String, merchantNote: String): Checkout {
        throw UnsupportedOperationException()
    }

    override suspend fun updateCheckoutCustomAttributesWithEDD(id: String, eddNote: List<Map<String, String>>, checkout: Checkout?): Checkout {
        throw UnsupportedOperationException()
    }

    override suspend fun completeCheckoutWithCreditCard(checkout: Checkout, creditCard : CreditCard, cartProducts: List<CartItem>, billingAddress : CheckoutAddress?, currencyCode : String?, showSecurePaymentChallenge: (String) -> Unit): Checkout {
        throw UnsupportedOperationException()
    }

    override suspend fun completeFreeCheckout(checkout: Checkout, cartProducts: List<CartItem>): Checkout {
        throw UnsupportedOperationException()
    }

    /**
     * _______________________________ Private methods __________________________________
     */

    private suspend fun addCartLinesIfNeeded(
        newCartItems: List<CartItem>,
        checkout: Checkout,
        doOnRetry: () -> Unit
    ): Checkout {
        // Only items with no cart line id qualify, and only when no existing line already has the
        // same variant raw id. So a variant that is already in the cart is neither added again nor
        // merged.
        val newCartItemsAfterFilter = newCartItems.filter { cartItem ->
            cartItem.cartItemLineId == null && checkout.lineItems.none { it.variantId == RawIdHelper.rawId(cartItem.variant) }
        }

        // When nothing is new, the checkout is returned without a network call.
        if(newCartItemsAfterFilter.isEmpty()) {
            return checkout
        }

        // All new lines go in one cartLinesAdd mutation, with the retry predicate flagged for
        // adding.
        val cart = ShopifyHelper.performMutation(
            CartQueries.addCartLines(ID(checkout.id), getCartLineInputs(newCartItemsAfterFilter)),
            buildUpdateCartLineItemsRetryWhen(
                doOnRetry,
                isAddCartLineMutation = true
            ),
            10,
            2000L
        ).cartLinesAdd.cart

        return cart.asCheckout()
    }

    private suspend fun removeCartLinesIfNeeded(
        newCartLineItems: List<CartItem>,
        oldLineItems: List<LineItem>,
        checkout: Checkout,
        doOnRetry: () -> Unit
    ): Checkout {
        // An old line survives if any new item points at its id or carries the same variant raw
        // id. Example: old lines L1 (V1) and L2 (V2), with new items line id L1 and variant V2,
        // removes nothing.
        val needToRemoveItemIds =
            oldLineItems.filter { oldItem ->
                //Do not delete cart item if it's in new line items
                !newCartLineItems.any { newItem ->
                    oldItem.id == newItem.cartItemLineId || oldItem.variantId == RawIdHelper.rawId(newItem.variant)
                }
            }.map {
                // Line ids are converted with toLineItemId before wrapping, the same form that is
                // stored in lastItemIdsRemoved and compared against it.
                ID(RawIdHelper.toLineItemId(it.id))
            }.filter {
                //Skip line item ids that the previous call already removed
                !lastItemIdsRemoved.contains(it)
            }

        // The skip list is cleared before the empty check, so a call that removes nothing clears
        // it; ids join it only once their removal went through.
        lastItemIdsRemoved = emptyList()

        if (needToRemoveItemIds.isEmpty()) {
            //Do not update checkout if there is no removed line items
            return checkout
        }

        // One cartLinesRemove mutation sends every id that is still pending.
        val cart = ShopifyHelper.performMutation(
            CartQueries.removeCartLines(
                ID(checkout.id),
                needToRemoveItemIds
            ),
            buildUpdateCartLineItemsRetryWhen(
                doOnRetry,
                isRemoveCartLineMutation = true
            ),
            10,
            2000L
        ).cartLinesRemove.cart

        // The skip list is set only after the mutation returned a cart and it mapped. If either
        // throws, the list stays empty from the earlier reset.
        return cart.asCheckout().also { lastItemIdsRemoved = needToRemoveItemIds }
    }

    private suspend fun updateCartLinesIfNeeded(
        newCartLineItems: List<CartItem>,
        oldLineItems: List<LineItem>,
        checkout: Checkout,
        doOnRetry: () -> Unit
    ): Checkout {
        // Only new items tied to an existing line by cartItemLineId can be updated.
        val needToUpdateItems =
            getItemsToUpdate(newCartLineItems, oldLineItems)

        if (needToUpdateItems.isNotEmpty()) {
            // All changed lines go in a single cartLinesUpdate mutation.
            return executeUpdateCartLinesQuery(checkout.id, needToUpdateItems, doOnRetry)
        }

        return checkout
    }

    private suspend fun executeUpdateCartLinesQuery(
        cartGlobalId: String,
        itemsToUpdate: List<CartItem>,
        doOnRetry: () -> Unit
    ): Checkout {
        val cartLineUpdateNodes = getCartLineUpdateInputs(itemsToUpdate)
        val cart = ShopifyHelper.performMutation(
            CartQueries.updateCartLines(
                ID(cartGlobalId), cartLineUpdateNodes
            ),
            buildUpdateCartLineItemsRetryWhen(
                doOnRetry,
                isUpdateCartLineMutation = true
            ),
            10,
            2000L
        ).cartLinesUpdate.cart

        return cart.asCheckout()
    }

    private fun getCartInput(cartItems: List<CartItem>): Storefront.CartInput {
        val cartLineInputs = getCartLineInputs(cartItems)

        return Storefront.CartInput().apply {
            // The cart input carries only lines; no buyer or attribute fields are set on it here.
            setLines(cartLineInputs)
        }
    }

    private fun getCartLineInputs(cartItems: List<CartItem>): List<Storefront.CartLineInput> {
        // Lines are keyed by variant id. A selling plan is set only for a
        // ShopifySubscriptionProduct with a non-null selectedSellingPlanId, so other items are
        // added as one-time purchases.
        return cartItems.map { cartItem ->
            Storefront.CartLineInput(cartItem.variant.id).apply {
                if (cartItem.subscriptionProduct is ShopifySubscriptionProduct) {
                    cartItem.subscriptionProduct.selectedSellingPlanId?.let { id ->
                        setSellingPlanId(ID(id))
                    }
                }
                setQuantity(cartItem.count)
                setAttributes(cartItem.attributesInput)
            }
        }
    }

    /**
     * Each update targets the line from cartItemLineId converted by toLineItemId. It also sets the
     * merchandise id, so a variant change moves the existing line instead of adding a new one.
     */
    private fun getCartLineUpdateInputs(itemsToUpdate: List<CartItem>): List<Storefront.CartLineUpdateInput> =
        itemsToUpdate.map { cartItem ->
            Storefront.CartLineUpdateInput(ID(RawIdHelper.toLineItemId(cartItem.cartItemLineId))).apply {
                if (cartItem.subscriptionProduct is ShopifySubscriptionProduct) {
                    cartItem.subscriptionProduct.selectedSellingPlanId?.let { id ->
                        setSellingPlanId(ID(id))
                    }
                }
                setQuantity(cartItem.count)
                setMerchandiseId(cartItem.variant.id)
                setAttributes(cartItem.attributesInput)
            }
        }

    private fun getItemsToUpdate(
        newLineItems: List<CartItem>,
        oldLineItems: List<LineItem>
    ): List<CartItem> {
        // Lines with a null id are keyed by an empty string. With duplicate ids, associateBy keeps
        // the last line.
        val oldLineItemsMap = oldLineItems.associateBy { it.id ?: "" }

        return newLineItems.filter { newItem ->
            val oldItem = newItem.cartItemLineId?.let { oldLineItemsMap[it] }
            // A line is updated when its quantity or variant differs, or whenever the item has any
            // attributes. Example: old quantity 2 and new count 3 updates the line. Non-empty
            // attributes trigger an update even when nothing else changed.
            oldItem != null && (oldItem.quantity != newItem.count || oldItem.variantId != RawIdHelper.rawId(newItem.variant) || newItem.attributesInput.isNotEmpty())
        }
    }

    /**
     * Each caller in this object sets exactly one flag, and the flags plus doOnRetry are passed to
     * ShopifyCartDataSourceHelper to build the retry predicate.
     */
    private fun buildUpdateCartLineItemsRetryWhen(
        doOnRetry: () -> Unit,
        isAddCartLineMutation: Boolean = false,
        isRemoveCartLineMutation: Boolean = false,
        isUpdateCartLineMutation: Boolean = false
    ): (GraphCallResult<Storefront.Mutation>) -> Boolean = ShopifyCartDataSourceHelper.updateCartLineItemsRetryWhen(isAddCartLineMutation, isRemoveCartLineMutation, isUpdateCartLineMutation, doOnRetry)

    /**
     * Wraps the helper's completion-polling predicate, which pollCheckoutForCompletion passes to
     * performQuery.
     */
    fun buildPollCheckoutForCompletionRetryWhen(
        postCheckoutFinishedEvent: () -> Unit
    ): (GraphCallResult<Storefront.QueryRoot>) -> Boolean =  ShopifyCartDataSourceHelper.pollCheckoutForCompletionRetryWhen(postCheckoutFinishedEvent)
}
