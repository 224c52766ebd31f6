/*
 * Retrofit calls that create a Recharge checkout, change one and read one back; the last two
 * address the checkout by its token in the path, and RechargeCheckoutDataSource builds the bodies
 * and reads the answers.
 */
package co.belvirex.app.utils.apiservices

import co.belvirex.app.models.recharge.RechargeCheckoutResponse
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Recharge's checkout API: bodies and answers wrap the checkout in a "checkout" object.
 */
interface RechargeCheckoutService {
    @POST("checkouts")
    suspend fun createCheckout(@Body body: JsonObject): RechargeCheckoutResponse

    /**
     * A PUT carries only the fields put in the body, so one call can change the line items or the
     * discount code alone.
     */
    @PUT("checkouts/{token}")
    suspend fun updateCheckout(@Path("token") token: String, @Body body: JsonObject): RechargeCheckoutResponse

    @GET("checkouts/{token}")
    suspend fun fetchCheckout(@Path("token") token: String): RechargeCheckoutResponse
}
