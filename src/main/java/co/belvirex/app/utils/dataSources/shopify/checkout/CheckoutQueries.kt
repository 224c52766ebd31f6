/*
 * Builds Shopify Storefront GraphQL queries and mutations for the checkout flow and returns them
 * to the caller. Each function passes its root builder to ShopifyHelper's
 * `performMutationWithCheckoutCountry` or `performQueryWithCheckoutCountry`. Each mutation selects
 * the payload's error list and the full checkout fragment, so every response carries the updated
 * checkout and any errors together. Reads use `node` lookups by ID. A credit-card completion
 * selects the payment, whose ID `pollForPaymentQuery` can then look up.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout

import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.extensions.shopify.fragmentForCheckout
import co.belvirex.app.utils.extensions.shopify.fragmentForError
import co.belvirex.app.utils.extensions.shopify.fragmentForPayment

import com.shopify.buy3.Storefront
import com.shopify.buy3.Storefront.AttributeInput
import com.shopify.buy3.Storefront.CheckoutAttributesUpdateV2Input
import com.shopify.buy3.Storefront.CheckoutCreateInput
import com.shopify.buy3.Storefront.CheckoutLineItemInput
import com.shopify.buy3.Storefront.CreditCardPaymentInputV2
import com.shopify.buy3.Storefront.MutationQuery
import com.shopify.buy3.Storefront.QueryRootQuery
import com.shopify.graphql.support.ID
import com.shopify.graphql.support.Input

object CheckoutQueries {

    /**
     * `queueToken` defaults to null, so callers can build a create mutation without one.
     */
    fun createCheckoutQuery(input: CheckoutCreateInput, queueToken: String? = null): Storefront.MutationQuery {

        return ShopifyHelper.performMutationWithCheckoutCountry {
            // The inner `it` in the selection lambda is the payload query, not the outer root
            // builder.
            it.checkoutCreate(input, { arg ->
                arg?.apply {
                    // `arg?.apply` sets the token only when the arguments builder is non-null; the
                    // token value itself may be null.
                    queueToken(queueToken)
                }
            }, {
                // Besides the checkout and its errors, the payload's `queueToken` is requested so
                // the response returns it to the caller.
                it.checkout { checkoutQuery -> checkoutQuery.fragmentForCheckout() }
                    .checkoutUserErrors { userErrorQuery -> userErrorQuery.fragmentForError() }
                    .queueToken()
            })
        }
    }


    /**
     * `node` resolves any object by global ID; `onCheckout` fills fields only when that ID belongs
     * to a Checkout.
     */
    fun fetchCheckoutQuery(checkoutID: ID): QueryRootQuery = ShopifyHelper.performQueryWithCheckoutCountry {
        it.node(checkoutID) { fetchQuery ->
            fetchQuery.onCheckout { it.fragmentForCheckout() }
        }
    }

    /**
     * The code and checkout ID are sent as given, and errors come back in `checkoutUserErrors`
     * rather than being checked here.
     */
    fun discountQuery(discountCode: String, checkoutID: ID): MutationQuery = ShopifyHelper.performMutationWithCheckoutCountry { query ->
        query.checkoutDiscountCodeApplyV2(discountCode, checkoutID) { discount ->
            discount
                .checkoutUserErrors { it.fragmentForError() }
                .checkout { it.fragmentForCheckout() }
        }
    }

    fun removeDiscountQuery(checkoutID: ID): MutationQuery = ShopifyHelper.performMutationWithCheckoutCountry { query ->
        query.checkoutDiscountCodeRemove(checkoutID) { discount ->
            discount
                .checkoutUserErrors { it.fragmentForError() }
                .checkout { it.fragmentForCheckout() }
        }
    }

    /**
     * Only one gift card is appended per call; it is wrapped in a one-element list because the
     * mutation takes a list.
     */
    fun giftCardQuery(giftCard: String, checkoutID: ID): MutationQuery = ShopifyHelper.performMutationWithCheckoutCountry { query ->
        query.checkoutGiftCardsAppend(listOf(giftCard), checkoutID) { gift ->
            gift
                .checkoutUserErrors { it.fragmentForError() }
                .checkout { it.fragmentForCheckout() }
        }
    }

    fun updateCheckoutQuery(checkoutID: ID, address: CheckoutAddress): MutationQuery {
        // The address is converted before the builder runs, so the lambda only captures the
        // finished mailing address.
        val input = address.toMailingAddress()
        return ShopifyHelper.performMutationWithCheckoutCountry { query ->
            query.checkoutShippingAddressUpdateV2(input, checkoutID) { payload ->
                payload
                    .checkoutUserErrors { it.fragmentForError() }
                    .checkout { it.fragmentForCheckout() }
            }
        }
    }

    /**
     * The handle is nullable and is passed through unchanged.
     */
    fun updateShippingRateQuery(checkoutID: ID, shippingRateHandle: String?): MutationQuery =
        ShopifyHelper.performMutationWithCheckoutCountry { query ->
            query.checkoutShippingLineUpdate(
                checkoutID,
                shippingRateHandle
            ) { checkout ->
                checkout
                    .checkoutUserErrors { it.fragmentForError() }
                    .checkout { it.fragmentForCheckout() }
            }
        }

    /**
     * This overload differs from the address version only by parameter type; a String argument
     * builds an email update.
     */
    fun updateCheckoutQuery(checkoutID: ID, email: String): MutationQuery = ShopifyHelper.performMutationWithCheckoutCountry { query ->
        query.checkoutEmailUpdateV2(checkoutID, email) { mail ->
            mail
                .checkoutUserErrors { it.fragmentForError() }
                .checkout { it.fragmentForCheckout() }
        }
    }

    fun updateCheckoutNoteQuery(checkoutID: ID, merchantNote: String): MutationQuery = ShopifyHelper.performMutationWithCheckoutCountry { query ->
        val attributeInput = CheckoutAttributesUpdateV2Input().apply {
            // The same note text goes both into the checkout note and into a custom attribute
            // keyed "customerNote".
            noteInput = Input.value(merchantNote)
            customAttributesInput = Input.value(listOf(AttributeInput("customerNote", merchantNote)))
            // Partial addresses are explicitly disallowed in this update, as in the other
            // attributes update below.
            allowPartialAddressesInput = Input.value(false)
        }
        query.checkoutAttributesUpdateV2(checkoutID, attributeInput) { input ->
            input
                    .checkoutUserErrors { it.fragmentForError() }
                    .checkout { it.fragmentForCheckout() }
        }
    }

    fun updateCheckoutCustomAttributesWithEDDQuery(
        checkoutID: ID,
        eddNoteList: List<Map<String, String>>
    ): MutationQuery = ShopifyHelper.performMutationWithCheckoutCountry { query ->
        val attributeInput = CheckoutAttributesUpdateV2Input().apply {
            // Each map is read by the keys "key" and "value". For example, mapOf("key" to "a",
            // "value" to "b") becomes AttributeInput("a", "b"). A missing key yields null for that
            // argument.
            customAttributesInput = Input.value(eddNoteList.map { AttributeInput(it["key"],it["value"]) })
            allowPartialAddressesInput = Input.value(false)
        }
        query.checkoutAttributesUpdateV2(checkoutID, attributeInput) { input ->
            input
                .checkoutUserErrors { it.fragmentForError() }
                .checkout { it.fragmentForCheckout() }
        }
    }

    /**
     * `checkoutLineItemsReplace` replaces the checkout's line items with the list built here.
     */
    fun updateCheckoutLineItemsQuery(checkoutID: ID, cartItems: List<CartItem>): MutationQuery {

        // The cart is first trimmed by the helper to the shop limit, so items past it are not
        // sent. Each remaining item becomes a line item with its count, its variant ID and its
        // attribute inputs.
        val cartInputs = ShopifyHelper.trimInputArrayToShopLimit(cartItems).map {
            CheckoutLineItemInput(it.count, it.variant.id).apply {
                customAttributes = it.attributesInput
            }
        }

        // This payload's errors are read from `userErrors`, not `checkoutUserErrors` as in the
        // other mutations.
        return ShopifyHelper.performMutationWithCheckoutCountry { query ->
            query.checkoutLineItemsReplace(cartInputs, checkoutID) { update ->
                update
                    .userErrors { it.fragmentForError() }
                    .checkout { it.fragmentForCheckout() }
            }
        }
    }

    /**
     * The payment is selected with the checkout so its ID is available for `pollForPaymentQuery`.
     */
    fun completeCheckoutWithCreditCardQuery(
        checkoutID: ID,
        paymentInput: CreditCardPaymentInputV2
    ): MutationQuery = ShopifyHelper.performMutationWithCheckoutCountry { query ->
        query.checkoutCompleteWithCreditCardV2(checkoutID, paymentInput) { complete ->
            complete
                .checkoutUserErrors { it.fragmentForError() }
                .payment { it.fragmentForPayment() }
                .checkout { it.fragmentForCheckout() }
        }
    }

    /**
     * No payment is selected here, unlike the credit-card completion.
     */
    fun completeFreeCheckoutQuery(checkoutID: ID): MutationQuery = ShopifyHelper.performMutationWithCheckoutCountry { query ->
        query.checkoutCompleteFree(checkoutID) { completeFree ->
            completeFree
                    .checkoutUserErrors { it.fragmentForError() }
                    .checkout { it.fragmentForCheckout() }
        }
    }

    /**
     * `onPayment` fills fields only when the ID resolves to a Payment node.
     */
    fun pollForPaymentQuery(paymentID: ID): QueryRootQuery = ShopifyHelper.performQueryWithCheckoutCountry { query ->
        query.node(paymentID) { poll ->
            poll.onPayment { it.fragmentForPayment() }
        }
    }

    /**
     * This builds the same selection as `fetchCheckoutQuery`: a node lookup with the checkout
     * fragment.
     */
    fun shippingRatesQuery(checkoutID: ID): QueryRootQuery = ShopifyHelper.performQueryWithCheckoutCountry { query ->
        query.node(checkoutID) { fetchQuery ->
            fetchQuery.onCheckout { it.fragmentForCheckout() }
        }
    }

}
