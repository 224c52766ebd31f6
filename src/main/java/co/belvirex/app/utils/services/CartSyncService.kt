/*
 * Retrofit calls that read and send one device's cart, keyed by deviceId in the path; each returns
 * the server's JSON body.
 */
package co.belvirex.app.utils.services

import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The cart-sync service: a device's cart as {"items": [...]}.
 */
interface CartSyncService {
    @GET("carts/{deviceId}")
    suspend fun fetchCart(@Path("deviceId") deviceId: String): JsonObject

    @PUT("carts/{deviceId}")
    suspend fun pushCart(@Path("deviceId") deviceId: String, @Body cart: JsonObject): JsonObject
}
