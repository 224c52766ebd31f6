package co.belvirex.app.utils.dataSources.shopify.cart

import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront

/**
 * Retry predicates of ShopifyCartDataSource's calls.
 */
object ShopifyCartDataSourceHelper {
    /**
     * Retries a cart lines mutation (the one whose flag is set) that failed or brought back no cart,
     * calling doOnRetry each time.
     */
    fun updateCartLineItemsRetryWhen(
        isAddCartLineMutation: Boolean,
        isRemoveCartLineMutation: Boolean,
        isUpdateCartLineMutation: Boolean,
        doOnRetry: () -> Unit
    ): (GraphCallResult<Storefront.Mutation>) -> Boolean = { result ->
        val mutation = (result as? GraphCallResult.Success)?.response?.data
        val payload = when {
            isAddCartLineMutation -> mutation?.cartLinesAdd
            isRemoveCartLineMutation -> mutation?.cartLinesRemove
            isUpdateCartLineMutation -> mutation?.cartLinesUpdate
            else -> null
        }
        (payload?.cart == null).also { retry -> if (retry) doOnRetry() }
    }

    /**
     * Keeps polling while the cart is still there; once its checkout is completed the cart is gone,
     * postCheckoutFinishedEvent is called and polling stops. Failed calls are retried.
     */
    fun pollCheckoutForCompletionRetryWhen(
        postCheckoutFinishedEvent: () -> Unit
    ): (GraphCallResult<Storefront.QueryRoot>) -> Boolean = { result ->
        val response = (result as? GraphCallResult.Success)?.response
        val finished = response != null && !response.hasErrors && response.data?.cart == null
        if (finished) postCheckoutFinishedEvent()
        !finished
    }
}
