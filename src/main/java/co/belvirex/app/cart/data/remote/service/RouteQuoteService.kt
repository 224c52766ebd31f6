/*
 * Retrofit declarations of Route's endpoints, relative to the client's base URL: a POST of the
 * quote request and a GET of one merchant.
 */
package co.belvirex.app.cart.data.remote.service

import co.belvirex.app.models.cart.RouteMerchant
import co.belvirex.app.models.cart.RouteProtectionQuoteResult
import co.belvirex.app.models.cart.RouteQuoteRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Route's order protection API: quotes and the merchant's protection icon. */
interface RouteQuoteService {
    @POST("quotes")
    suspend fun createQuote(@Body request: RouteQuoteRequest): RouteProtectionQuoteResult

    /**
     * merchantId fills the {merchantId} path segment, and Retrofit URL-encodes it.
     */
    @GET("merchants/{merchantId}")
    suspend fun getMerchant(@Path("merchantId") merchantId: String): RouteMerchant
}
