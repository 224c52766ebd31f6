/*
 * Sends a subscription cart's checkout to Recharge over RechargeCheckoutService and turns the
 * checkout in each answer into the app's Checkout. Every request body has the form {"checkout":
 * {...}} built by body, and lineItems writes the items. call runs each request, turns a refused
 * request's "errors" into UserException and turns a missing checkout into NullDataException. Only
 * creation, fetching, line item changes and the discount calls reach Recharge; the rest throw
 * UnsupportedOperationException.
 */
package co.belvirex.app.utils.dataSources.shopify.checkout.recharge

import androidx.lifecycle.MutableLiveData
import co.belvirex.app.R
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.models.checkout.ShippingRate
import co.belvirex.app.models.recharge.RechargeCheckoutResponse
import co.belvirex.app.models.recharge.RechargeProduct
import co.belvirex.app.utils.apiservices.RechargeCheckoutService
import co.belvirex.app.utils.dataSources.checkout.CheckoutDataSourceInterface
import co.belvirex.app.utils.helpers.BuildConfigUtil
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.pokos.CreditCard
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.sealeds.exceptions.AsyncException
import co.belvirex.datamodel.helpers.RawIdHelper
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import retrofit2.HttpException

/**
 * Checkouts of carts with Recharge subscriptions, through Recharge's checkout API: their line items
 * carry the subscriptions' intervals, and a checkout takes one discount code. Payment happens on
 * Recharge's side, so what the app does not call here throws.
 */
object RechargeCheckoutDataSource : CheckoutDataSourceInterface {
    override val isCheckoutBeingThrottledLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Free gifts are not offered on Recharge checkouts.
     */
    override val supportsFreeGift: Boolean = false

    override fun supportsDiscounts(anyShopifySubscriptionProductsInCart: Boolean): Boolean = true

    /**
     * Gift cards are refused whatever the cart holds.
     */
    override fun supportsGiftCards(anyShopifySubscriptionProductsInCart: Boolean): Boolean = false

    override fun getThanksMessage(): String = "thank_you"

    /**
     * Each access builds a new Retrofit client, reading the base URL and the access token header
     * from BuildConfigUtil again.
     */
    private val service: RechargeCheckoutService
        get() = BuildConfigUtil().let { config ->
            RetrofitHelper.createClient(config.rechargeUrl, listOf("X-Recharge-Access-Token" to config.rechargeAccessToken))
                .create(RechargeCheckoutService::class.java)
        }

    override suspend fun createCheckout(
        cartItems: List<CartItem>,
        userEmail: String?,
        buyerIdentityCountryIsoCode: String?,
        queueToken: String?,
        checkoutCustomAttributes: HashMap<String, String>?
    ): Checkout = call {
        // Only the line items and the email go into the body; the new checkout is addressed by its
        // token afterwards.
        service.createCheckout(body {
            add("line_items", lineItems(cartItems))
            addProperty("email", userEmail)
        })
    }

    /**
     * The id is the checkout token Recharge gave, used as the path segment.
     */
    override suspend fun fetchCheckout(id: String): Checkout = call { service.fetchCheckout(id) }

    override suspend fun updateCheckoutLineItems(checkout: Checkout?, items: List<CartItem>, doOnRetry: (() -> Unit)?): Checkout? {
        // With no checkout or id, null is returned without a request.
        val id = checkout?.id ?: return null
        // The whole list is sent, so it replaces the checkout's line items instead of adding to
        // them.
        return call { service.updateCheckout(id, body { add("line_items", lineItems(items)) }) }
    }

    /**
     * A refused code is thrown with the general discount error message id attached.
     */
    override suspend fun applyDiscount(checkout: Checkout, discountCodeToAdd: String): Checkout =
        call(R.string.common_error_discount_general) { service.updateCheckout(checkout.id, body { addProperty("discount_code", discountCodeToAdd) }) }

    /** An empty code takes the checkout's code off. */
    override suspend fun removeDiscount(codeToRemove: String, checkout: Checkout): Checkout =
        call { service.updateCheckout(checkout.id, body { addProperty("discount_code", "") }) }

    /**
     * Only the first code to keep is sent, since a Recharge checkout takes one; ["A", "B"] sends
     * "A", and an empty list sends "", which takes the code off.
     */
    override suspend fun reapplyDiscounts(checkout: Checkout, discountsToKeep: List<String>): Checkout =
        call(R.string.common_error_discount_general) {
            service.updateCheckout(checkout.id, body { addProperty("discount_code", discountsToKeep.firstOrNull().orEmpty()) })
        }

    /**
     * Wraps the fields in a "checkout" object, the shape both Recharge's requests and its answers
     * use.
     */
    private fun body(fill: JsonObject.() -> Unit) = JsonObject().apply { add("checkout", JsonObject().apply(fill)) }

    private fun lineItems(items: List<CartItem>) = JsonArray().apply {
        items.forEach { item ->
            add(JsonObject().apply {
                // Recharge takes the raw numeric ids that RawIdHelper derives, not the app's own
                // ids.
                addProperty("variant_id", RawIdHelper.rawId(item.variant))
                // product_id is written only when the product has an id.
                item.product.id?.let { addProperty("product_id", RawIdHelper.rawId(item.product)) }
                addProperty("quantity", item.count)
                (item.subscriptionProduct as? RechargeProduct)?.let {
                    addProperty("charge_interval_frequency", it.chargeIntervalFrequency)
                    addProperty("order_interval_frequency", it.orderIntervalFrequency)
                    addProperty("order_interval_unit", it.orderIntervalUnit)
                }
            })
        }
    }

    // A request Recharge refuses throws its "errors" message.
    private suspend fun call(messageId: Int? = null, request: suspend () -> RechargeCheckoutResponse): Checkout = try {
        // A successful answer without a checkout throws NullDataException, not UserException.
        request().checkout ?: throw AsyncException.NullDataException("No checkout")
    } catch (e: HttpException) {
        // Reading the error body consumes it. When the body is not a JSON object, or has no
        // "errors", this is null.
        val errors = e.response()?.errorBody()?.string()?.let { runCatching { JsonParser.parseString(it).asJsonObject.get("errors") }.getOrNull() }
        // A string error is used as it is, while an object or array error is used as its JSON
        // text. With no "errors" the HTTP status message is used, and the message id is passed
        // along.
        throw UserException(errors?.let { if (it.isJsonPrimitive) it.asString else it.toString() } ?: e.message(), messageId)
    }

    /**
     * _______________________________ Not used in Recharge checkout __________________________________
     */

    override suspend fun updateCheckout(id: String, address: CheckoutAddress): Checkout = throw UnsupportedOperationException()

    override suspend fun updateCheckout(id: String, email: String): Checkout = throw UnsupportedOperationException()

    override suspend fun updateCheckout(checkout: Checkout, shippingRate: ShippingRate?): Checkout = throw UnsupportedOperationException()

    override suspend fun updateCheckoutNote(id: String, merchantNote: String): Checkout = throw UnsupportedOperationException()

    override suspend fun fetchShippingRates(checkout: Checkout): Checkout = throw UnsupportedOperationException()

    override suspend fun updateCheckoutCustomAttributesWithEDD(id: String, eddNote: List<Map<String, String>>, checkout: Checkout?): Checkout =
        throw UnsupportedOperationException()

    override suspend fun completeFreeCheckout(checkout: Checkout, cartProducts: List<CartItem>): Checkout = throw UnsupportedOperationException()

    override suspend fun completeCheckoutWithCreditCard(
        checkout: Checkout,
        creditCard: CreditCard,
        cartProducts: List<CartItem>,
        billingAddress: CheckoutAddress?,
        currencyCode: String?,
        showSecurePaymentChallenge: (String) -> Unit
    ): Checkout = throw UnsupportedOperationException()
}
