package co.belvirex.stubs

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicInteger

/**
 * STAND-IN for Route's order protection API, served by StandInServer under /route/v2/: POST quotes
 * prices the covered cart amount by the premium tiers of stubs/data/route.json, GET merchants/{id}
 * gives the merchant's protection icon. Both need the merchant's public token in the Token header.
 */
internal object RouteStandIn {
    private val quotes = AtomicInteger()

    fun handle(exchange: HttpExchange, body: String): Pair<Int, Any> {
        val data = JsonParser.parseString(File(StandInServer.dataDir, "route.json").readText()).asJsonObject
        val path = exchange.requestURI.path.removePrefix("/route/v2/").split("/")
        val merchantId = if (path[0] == "merchants") path.getOrNull(1) else JsonParser.parseString(body).asJsonObject.get("merchant_id")?.asString
        val merchant = data.getAsJsonArray("merchants").map { it.asJsonObject }.firstOrNull { it.get("id").asString == merchantId }
            ?: return 404 to mapOf("message" to "Unknown merchant $merchantId")
        if (exchange.requestHeaders.getFirst("Token") != merchant.get("token").asString) return 401 to mapOf("message" to "Invalid token")
        return when {
            path[0] == "merchants" -> 200 to mapOf("id" to merchantId, "protection_icon_url" to merchant.get("protectionIconUrl").asString)
            path[0] == "quotes" && exchange.requestMethod == "POST" -> quote(data, JsonParser.parseString(body).asJsonObject)
            else -> 404 to mapOf("message" to "Not found")
        }
    }

    // The premium of the first tier the amount fits in; an amount above the last tier is not covered.
    private fun quote(data: JsonObject, request: JsonObject): Pair<Int, Any> {
        val covered = request.getAsJsonObject("cart").getAsJsonObject("covered")
        val amount = covered.get("amount").asBigDecimal
        val tier = data.getAsJsonArray("premiums").map { it.asJsonObject }.firstOrNull { amount <= it.get("upTo").asBigDecimal }
        return when {
            amount <= BigDecimal.ZERO -> 422 to mapOf("message" to "Nothing to cover")
            tier == null -> 422 to mapOf("message" to "The amount is above the coverage limit")
            else -> 201 to mapOf(
                "id" to "quote_${quotes.incrementAndGet()}",
                "merchant_id" to request.get("merchant_id").asString,
                "premium" to mapOf("amount" to tier.get("premium").asString, "currency" to covered.get("currency").asString)
            )
        }
    }
}
