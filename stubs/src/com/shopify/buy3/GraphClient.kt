/*
 * queryGraph and mutateGraph only prepare a GraphCall, and nothing is sent until enqueue. A reply
 * that carries GraphQL errors is still a Success whose GraphResponse has hasErrors set and may
 * hold data. Only transport, status or parse problems give a Failure.
 */
package com.shopify.buy3

import android.content.Context
import com.google.gson.JsonParser
import com.shopify.graphql.support.Error
import com.shopify.graphql.support.TopLevelResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 * STAND-IN for the Shopify Buy SDK's GraphClient, GraphCall, GraphResponse, GraphCallResult and
 * GraphError (not served by any registry), with only the members the app calls. A call posts the
 * query's GraphQL text to the shop's Storefront endpoint and reads the JSON answer into the Storefront
 * response classes. The shop is a domain (https) or, for a local server, a URL with its scheme.
 */
class GraphClient private constructor(context: Context, shopDomain: String, private val accessToken: String) {
    private val endpoint = (if ("://" in shopDomain) shopDomain else "https://$shopDomain").trimEnd('/') + "/api/$API_VERSION/graphql"
    private val userAgent = "Mobile Buy SDK Android/stand-in/${context.packageName}"
    private val httpClient = OkHttpClient()

    fun queryGraph(query: Storefront.QueryRootQuery): GraphCall<Storefront.QueryRoot> = call(query.toString(), Storefront::QueryRoot)

    fun mutateGraph(query: Storefront.MutationQuery): GraphCall<Storefront.Mutation> = call(query.toString(), Storefront::Mutation)

    private fun <T> call(query: String, parse: (com.google.gson.JsonObject) -> T) = GraphCall(
        httpClient.newCall(
            Request.Builder().url(endpoint)
                .header("X-Shopify-Storefront-Access-Token", accessToken)
                .header("User-Agent", userAgent)
                .post(query.toRequestBody("application/graphql; charset=utf-8".toMediaType()))
                .build()
        ),
        parse
    )

    companion object {
        const val API_VERSION = "2024-04"

        fun build(context: Context, shopDomain: String, accessToken: String) = GraphClient(context, shopDomain, accessToken)
    }
}

class GraphCall<T> internal constructor(private val call: Call, private val parse: (com.google.gson.JsonObject) -> T) {
    /** Runs the call on OkHttp's threads and hands its result to callback. */
    fun enqueue(callback: (GraphCallResult<T>) -> Unit): GraphCall<T> {
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback(GraphCallResult.Failure(GraphError.Unknown(e.message, e)))

            override fun onResponse(call: Call, response: Response) = callback(response.use { read(it) })
        })
        return this
    }

    fun cancel() = call.cancel()

    /**
     * Here a network error, a non-2xx status and an unreadable body all become GraphError.Unknown
     * with the message and cause, while the SDK sorts these into its own GraphError subclasses,
     * such as NetworkError and HttpError.
     */
    private fun read(response: Response): GraphCallResult<T> = try {
        if (!response.isSuccessful) throw IOException("HTTP ${response.code}: ${response.message}")
        val body = TopLevelResponse(JsonParser.parseString(response.body!!.string()).asJsonObject)
        GraphCallResult.Success(GraphResponse(body.data?.let(parse), body.errors))
    } catch (e: Exception) {
        GraphCallResult.Failure(GraphError.Unknown(e.message, e))
    }
}

class GraphResponse<T>(val data: T?, val errors: List<Error>) {
    val hasErrors get() = errors.isNotEmpty()
}

sealed class GraphCallResult<out T> {
    class Success<T>(val response: GraphResponse<T>) : GraphCallResult<T>()

    class Failure(val error: GraphError) : GraphCallResult<Nothing>()
}

sealed class GraphError(message: String?, cause: Throwable?) : Exception(message, cause) {
    class Unknown(message: String?, cause: Throwable? = null) : GraphError(message, cause)
}

/**
 * STAND-IN for the Buy SDK's CardClient, CreditCard, CreditCardVaultCall and CardVaultResult: posts a
 * card to the shop's card vault, whose answer's id is the vaultId of a credit card payment.
 */
class CardClient {
    private val httpClient = OkHttpClient()

    fun fetchCreditCardVaultId(creditCard: CreditCard, vaultServerUrl: String): CreditCardVaultCall {
        val card = com.google.gson.JsonObject().apply {
            addProperty("number", creditCard.number)
            addProperty("first_name", creditCard.firstName)
            addProperty("last_name", creditCard.lastName)
            addProperty("month", creditCard.expireMonth)
            addProperty("year", creditCard.expireYear)
            addProperty("verification_value", creditCard.verificationCode)
        }
        val body = com.google.gson.JsonObject().apply { add("credit_card", card) }.toString()
        return CreditCardVaultCall(httpClient.newCall(Request.Builder().url(vaultServerUrl).post(body.toRequestBody("application/json".toMediaType())).build()))
    }
}

class CreditCard(
    val number: String,
    val firstName: String,
    val lastName: String,
    val expireMonth: String,
    val expireYear: String,
    val verificationCode: String
)

class CreditCardVaultCall internal constructor(private val call: Call) {
    fun enqueue(callback: (CardVaultResult) -> Unit): CreditCardVaultCall {
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback(CardVaultResult.Failure(e))

            override fun onResponse(call: Call, response: Response) = callback(response.use {
                val id = if (it.isSuccessful) JsonParser.parseString(it.body!!.string()).asJsonObject.get("id")?.asString else null
                id?.let { token -> CardVaultResult.Success(token) } ?: CardVaultResult.Failure(IOException("Card vault: HTTP ${it.code}"))
            })
        })
        return this
    }

    fun cancel() = call.cancel()
}

sealed class CardVaultResult {
    class Success(val token: String) : CardVaultResult()

    class Failure(val exception: Exception) : CardVaultResult()
}
