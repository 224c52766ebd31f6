package co.belvirex.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * STAND-IN: one small local HTTP server replacing the remote services the app calls, which cannot
 * be reached here. It serves the mobile app configuration service (each app id's configuration in
 * stubs/data/app-config.json), the Parse server's start-up Cloud Code functions over the same file,
 * Algolia's multiple-queries and index query (with facets) over stubs/data/algolia-indexes.json,
 * Shopify's Storefront GraphQL API with its web checkout completion (StorefrontStandIn), its card vault
 * and payment confirmation (StorefrontCheckouts), Recharge's checkout API (RechargeStandIn) and Route's
 * order protection quotes (RouteStandIn).
 * start() binds a free localhost port and sets the settings that point the app at it.
 */
object StandInServer {
    private var server: HttpServer? = null
    internal val dataDir = File(System.getProperty("belvirex.stubs.data", "stubs/data"))

    /** Request bodies received, in order, so a test can see what went over the wire. */
    val received: MutableList<String> = CopyOnWriteArrayList()

    /** Push registration tokens uploaded through Parse, by "appId/deviceId". */
    val registrationTokens: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    /** Starts the server once; every call points the settings at it again. */
    @Synchronized
    fun start(): String {
        val httpServer = server ?: HttpServer.create(InetSocketAddress("localhost", 0), 0).also {
            it.createContext("/mobile/app-config") { exchange -> handle(exchange, ::appConfig) }
            it.createContext("/1/indexes/") { exchange -> handle(exchange, ::algolia) }
            it.createContext("/api/") { exchange -> handle(exchange) { _, body -> 200 to StorefrontStandIn.execute(body) } }
            it.createContext("/giftcards/") { exchange -> handle(exchange, CartServicesStandIn::aptos) }
            it.createContext("/cart-sync/carts/") { exchange -> handle(exchange, CartServicesStandIn::cartSync) }
            it.createContext("/cart/c/") { exchange -> handle(exchange) { _, _ -> StorefrontStandIn.completeCheckout(exchange.requestURI.path.substringAfterLast('/')) } }
            it.createContext("/parse/functions/") { exchange -> handle(exchange, ::parseFunction) }
            it.createContext("/route/v2/") { exchange -> handle(exchange, RouteStandIn::handle) }
            it.createContext("/sessions") { exchange -> handle(exchange) { _, body -> StorefrontCheckouts.vaultCard(body) } }
            it.createContext("/payments/") { exchange -> handle(exchange) { _, _ -> StorefrontCheckouts.confirmPayment(exchange.requestURI.path.split('/')[2]) } }
            it.createContext("/recharge/") { exchange -> handle(exchange) { _, body -> RechargeStandIn.handle(exchange.requestMethod, exchange.requestURI.path, body) } }
            it.start()
            server = it
        }
        System.setProperty("belvirex.mobileBelvirexUrl", "${baseUrl(httpServer)}/mobile/")
        System.setProperty("belvirex.algoliaHosts", baseUrl(httpServer))
        System.setProperty("belvirex.shopifyStoreUrl", baseUrl(httpServer))
        System.setProperty("belvirex.shopifyCardVaultUrl", "${baseUrl(httpServer)}/sessions")
        System.setProperty("belvirex.rechargeUrl", "${baseUrl(httpServer)}/recharge/")
        StorefrontStandIn.baseUrl = baseUrl(httpServer)
        System.setProperty("belvirex.parseServer", "${baseUrl(httpServer)}/parse/")
        System.setProperty("belvirex.routeApiUrl", "${baseUrl(httpServer)}/route/v2/")
        return baseUrl(httpServer)
    }

    private fun baseUrl(server: HttpServer) = "http://localhost:${server.address.port}"

    private fun handle(exchange: HttpExchange, answer: (HttpExchange, String) -> Pair<Int, Any>) {
        val body = exchange.requestBody.readBytes().decodeToString()
        received.add("${exchange.requestURI.path} $body")
        val (status, response) = try {
            answer(exchange, body)
        } catch (e: Exception) {
            400 to mapOf("message" to e.message, "status" to 400)
        }
        val bytes = (response as? String ?: Gson().toJson(response)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** stubs/data/app-config.json: the Parse application id, and each application's configuration by its app id under "apps". */
    internal fun configuration(): JsonObject = JsonParser.parseString(File(dataDir, "app-config.json").readText()).asJsonObject

    // The configuration of the app named by the app id header, for a known version and OS.
    private fun appConfig(exchange: HttpExchange, body: String): Pair<Int, Any> {
        val headers = exchange.requestHeaders
        val app = configuration().getAsJsonObject("apps").get(headers.getFirst("X-belvirex-app-id") ?: "")
        return when {
            app == null -> 404 to mapOf("message" to "Unknown app")
            headers.getFirst("X-belvirex-app-version").isNullOrBlank() -> 400 to mapOf("message" to "Missing app version")
            headers.getFirst("X-belvirex-device-os") !in setOf("android", "ios") -> 400 to mapOf("message" to "Unknown OS")
            // Services the configuration names on "http://localhost/" are this server's.
            else -> 200 to JsonObject().apply { add("app", app) }.toString().replace("http://localhost/", "${baseUrl(exchange.httpContext.server)}/")
        }
    }

    // POST /parse/functions/{name} for the configuration's Parse application id: fetchApplication
    // gives the configuration of the app id asked for, uploadRegistrationToken keeps the token.
    private fun parseFunction(exchange: HttpExchange, body: String): Pair<Int, Any> {
        val config = configuration()
        if (exchange.requestHeaders.getFirst("X-Parse-Application-Id") != config.get("parseApplicationId").asString) {
            return 403 to mapOf("error" to "unauthorized")
        }
        val params = JsonParser.parseString(body).asJsonObject
        val appId = params.get("appId")?.takeIf { it.isJsonPrimitive }?.asString
        return when (exchange.requestURI.path.removePrefix("/parse/functions/")) {
            "fetchApplication" ->
                config.getAsJsonObject("apps").get(appId ?: "")?.let { 200 to mapOf("result" to it) }
                    ?: (400 to mapOf("code" to 141, "error" to "Unknown app $appId"))
            "uploadRegistrationToken" -> {
                registrationTokens["$appId/${params.get("deviceId")?.takeIf { it.isJsonPrimitive }?.asString}"] =
                    params.get("registrationToken").asString
                200 to mapOf("result" to "ok")
            }
            else -> 400 to mapOf("code" to 141, "error" to "Invalid function")
        }
    }

    // POST /1/indexes/*/queries and POST /1/indexes/{index}/query.
    private fun algolia(exchange: HttpExchange, body: String): Pair<Int, Any> {
        val path = exchange.requestURI.path.removePrefix("/1/indexes/").split("/")
        val request = JsonParser.parseString(body).asJsonObject
        return when {
            path == listOf("*", "queries") ->
                200 to mapOf("results" to request.getAsJsonArray("requests").map {
                    val query = it.asJsonObject
                    search(query.get("indexName").asString, params(query))
                })
            path.size == 2 && path[1] == "query" -> 200 to search(URLDecoder.decode(path[0], "UTF-8"), params(request))
            else -> 404 to mapOf("message" to "Not found", "status" to 404)
        }
    }

    // Query parameters sent either as a url-encoded "params" string or as JSON fields.
    private fun params(request: JsonObject): Map<String, String> {
        val params = request.get("params")?.takeIf { it.isJsonPrimitive }?.asString
            ?: return request.entrySet().associate { (key, value) -> key to text(value) }
        return params.split("&").filter { it.isNotEmpty() }.associate {
            val (key, value) = (it.split("=", limit = 2) + "")
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
    }

    private fun text(value: JsonElement) = if (value.isJsonPrimitive) value.asString else value.toString()

    private fun search(indexName: String, params: Map<String, String>): Map<String, Any?> {
        val records = JsonParser.parseString(File(dataDir, "algolia-indexes.json").readText())
            .asJsonObject.getAsJsonArray(indexName)?.map { it.asJsonObject }
            ?: throw IllegalArgumentException("Index $indexName does not exist")
        val query = params["query"].orEmpty().lowercase()
        val filters = params["filters"].orEmpty().split(" AND ").filter { it.isNotBlank() }
            .map { it.substringBefore(":").trim() to it.substringAfter(":").trim() }
        val matches = records.filter { record ->
            (query.isEmpty() || values(record).any { it.lowercase().contains(query) }) &&
                filters.all { (attribute, value) -> record.get(attribute)?.let(::values).orEmpty().contains(value) }
        }
        val hitsPerPage = params["hitsPerPage"]?.toInt() ?: 20
        val facets = params["facets"]?.let { facets ->
            if (facets.startsWith("[")) JsonParser.parseString(facets).asJsonArray.map { it.asString } else facets.split(",")
        }.orEmpty().associateWith { attribute ->
            matches.flatMap { record -> record.get(attribute)?.let(::values).orEmpty() }.groupingBy { it }.eachCount()
        }.filterValues { it.isNotEmpty() }
        return mapOf(
            "hits" to matches.take(hitsPerPage),
            "nbHits" to matches.size,
            "page" to 0,
            "nbPages" to if (hitsPerPage == 0) 0 else (matches.size + hitsPerPage - 1) / hitsPerPage,
            "hitsPerPage" to hitsPerPage,
            "processingTimeMS" to 1,
            "exhaustiveNbHits" to true,
            "query" to params["query"].orEmpty(),
            "params" to params.entries.joinToString("&") { "${it.key}=${it.value}" },
            "index" to indexName,
            "facets" to facets,
            "queryID" to if (params["clickAnalytics"] == "true") "%032x".format(received.size) else null
        )
    }

    private fun values(element: JsonElement): List<String> = when {
        element.isJsonArray -> (element as JsonArray).flatMap(::values)
        element.isJsonObject -> element.asJsonObject.entrySet().flatMap { values(it.value) }
        element.isJsonNull -> emptyList()
        else -> listOf(element.asString)
    }
}
