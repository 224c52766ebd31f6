package co.belvirex.app.utils.dataSources.shopify.helper

import com.shopify.buy3.GraphCall
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.GraphClient
import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Runs Storefront queries and mutations as suspend calls. A call is repeated while retryWhen asks for
 * it, up to maxAttempts calls, waiting delayMillis between them (growing by half each time with
 * exponentialBackoff). A failed call or a response with errors throws.
 */
object ShopifyHelper {
    lateinit var graphClient: GraphClient

    /** The most line items a checkout holds: the page size its queries read them with. */
    private const val SHOP_LINE_ITEM_LIMIT = 250

    /**
     * The country of the checkout the app is working on (an ISO code); checkout queries and mutations
     * run in its context. Null or a country the Storefront API does not know leaves the shop's default.
     */
    var checkoutCountryIsoCode: String? = null

    private val checkoutContext
        get() = Storefront.InContextArguments().country(
            Storefront.CountryCode.values().firstOrNull { it.name == checkoutCountryIsoCode?.uppercase() && it != Storefront.CountryCode.UNKNOWN_VALUE }
        )

    fun performQueryWithCheckoutCountry(def: (Storefront.QueryRootQuery) -> Unit): Storefront.QueryRootQuery =
        Storefront.query(checkoutContext) { def(it) }

    fun performMutationWithCheckoutCountry(def: (Storefront.MutationQuery) -> Unit): Storefront.MutationQuery =
        Storefront.mutation(checkoutContext) { def(it) }

    /** The items a checkout can hold, the first ones first. */
    fun <T> trimInputArrayToShopLimit(items: List<T>): List<T> = items.take(SHOP_LINE_ITEM_LIMIT)

    suspend fun performQuery(
        query: Storefront.QueryRootQuery,
        retryWhen: (GraphCallResult<Storefront.QueryRoot>) -> Boolean = { false },
        maxAttempts: Int = 1,
        delayMillis: Long = 0L,
        exponentialBackoff: Boolean = true
    ): Storefront.QueryRoot = perform({ graphClient.queryGraph(query) }, retryWhen, maxAttempts, delayMillis, exponentialBackoff)

    suspend fun performMutation(
        query: Storefront.MutationQuery,
        retryWhen: (GraphCallResult<Storefront.Mutation>) -> Boolean = { false },
        maxAttempts: Int = 1,
        delayMillis: Long = 0L,
        exponentialBackoff: Boolean = true
    ): Storefront.Mutation = perform({ graphClient.mutateGraph(query) }, retryWhen, maxAttempts, delayMillis, exponentialBackoff)

    private suspend fun <T> perform(
        call: () -> GraphCall<T>,
        retryWhen: (GraphCallResult<T>) -> Boolean,
        maxAttempts: Int,
        delayMillis: Long,
        exponentialBackoff: Boolean
    ): T {
        var wait = delayMillis
        var attempt = 1
        while (true) {
            val result = suspendCancellableCoroutine { continuation ->
                val graphCall = call().enqueue { continuation.resume(it) }
                continuation.invokeOnCancellation { graphCall.cancel() }
            }
            if (retryWhen(result) && attempt++ < maxAttempts) {
                delay(wait)
                if (exponentialBackoff) wait += wait / 2
                continue
            }
            return when (result) {
                is GraphCallResult.Failure -> throw result.error
                is GraphCallResult.Success -> result.response.data?.takeUnless { result.response.hasErrors }
                    ?: throw GraphError.Unknown(result.response.errors.joinToString { it.message() })
            }
        }
    }
}
