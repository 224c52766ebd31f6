package co.belvirex.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * STAND-IN for two services of the cart, served by StandInServer: the Aptos gift-card middleware
 * (POST /giftcards/{path}) over the cards of stubs/data/aptos-giftcards.json, and the cart-sync
 * service (GET and PUT /cart-sync/carts/{deviceId}), which keeps each device's cart in memory.
 */
object CartServicesStandIn {
    /** The synced carts' items, by device id. */
    val syncedCarts: MutableMap<String, JsonArray> = ConcurrentHashMap()

    // A card redeems when an app's id is the credential, the number and pin match a card with a balance,
    // and the cart has lines; the answer names the store gift card that carries the balance.
    fun aptos(exchange: HttpExchange, body: String): Pair<Int, Any> {
        val appId = exchange.requestHeaders.getFirst("X-Authorization") ?: ""
        if (!StandInServer.configuration().getAsJsonObject("apps").has(appId)) return 401 to mapOf("message" to "Unauthorized")
        val request = JsonParser.parseString(body).asJsonObject
        val card = JsonParser.parseString(File(StandInServer.dataDir, "aptos-giftcards.json").readText()).asJsonArray
            .map { it.asJsonObject }
            .firstOrNull { it.get("number").asString == request.get("giftCardNumber")?.asString }
        val lines = request.getAsJsonArray("lineItems")?.sumOf { it.asJsonObject.get("quantity").asInt } ?: 0
        return when {
            card == null -> 200 to mapOf("successful" to false, "message" to "Unknown card")
            card.get("pin").asString != request.get("giftCardPin")?.asString -> 200 to mapOf("successful" to false, "message" to "Wrong pin")
            card.get("balance").asBigDecimal.signum() <= 0 -> 200 to mapOf("successful" to false, "message" to "No balance")
            lines == 0 -> 200 to mapOf("successful" to false, "message" to "Empty cart")
            else -> 200 to mapOf("successful" to true, "giftCardNumber" to card.get("giftCardCode").asString)
        }
    }

    fun cartSync(exchange: HttpExchange, body: String): Pair<Int, Any> {
        if (exchange.requestHeaders.getFirst("X-Cart-Sync-Version") != "1.0.0") return 400 to mapOf("message" to "Unsupported version")
        val deviceId = exchange.requestURI.path.removePrefix("/cart-sync/carts/")
        if (exchange.requestMethod == "PUT") {
            syncedCarts[deviceId] = JsonParser.parseString(body).asJsonObject.getAsJsonArray("items") ?: JsonArray()
        }
        return 200 to JsonObject().apply { add("items", syncedCarts[deviceId] ?: JsonArray()) }.toString()
    }
}
