/*
 * Talks to Route's API for one merchant. The integration is looked up again from the
 * configuration's settings on every property read, and a new Retrofit client carrying the
 * integration's public token is built for each call. isEnabled only checks that an enabled
 * order-protection integration exists.
 */
package co.belvirex.app.cart.data.remote.repository

import co.belvirex.app.cart.data.remote.service.RouteQuoteService
import co.belvirex.app.models.cart.RouteCart
import co.belvirex.app.models.cart.RouteMoney
import co.belvirex.app.models.cart.RouteProtectionQuoteResult
import co.belvirex.app.models.cart.RouteQuoteRequest
import co.belvirex.app.utils.helpers.BuildConfigUtil
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.global.BelvirexConfigurationInterface
import co.belvirex.commondomain.integrations.IntegrationValues
import com.google.gson.JsonObject
import java.math.BigDecimal

/**
 * Order protection by Route, as the application's order-protection integration sets it up (merchantId,
 * publicToken): quotes for the cart amount and the protection icon come from Route's API.
 */
class OrderProtectionRepository(
    private val configuration: BelvirexConfigurationInterface = BelvirexConfiguration,
    private val baseUrl: String = BuildConfigUtil().routeApiUrl
) : OrderProtectionRepositoryInterface {

    /**
     * The first entry whose key matches and whose enabled is true. An entry without enabled, or
     * with it false, is skipped, and with no settings the list is empty.
     */
    private val integration: JsonObject?
        get() = configuration.settings?.integrations.orEmpty().firstOrNull {
            it.get("key")?.asString == IntegrationValues.ORDER_PROTECTION.value && it.get("enabled")?.asBoolean == true
        }

    /**
     * Both fetches read this, so calling them without a configured merchantId throws
     * IllegalStateException.
     */
    private val merchantId get() = integration?.get("merchantId")?.asString ?: throw IllegalStateException("Order protection is not set up")

    private val service: RouteQuoteService
        get() = RetrofitHelper.createClient(baseUrl, listOf("Token" to integration?.get("publicToken")?.asString.orEmpty()))
            .create(RouteQuoteService::class.java)

    override val isEnabled: Boolean get() = integration != null

    /**
     * The merchantId getter runs while the request's arguments are built, before anything is sent,
     * so a missing merchantId fails without a network call.
     */
    override suspend fun fetchQuote(amount: BigDecimal, currency: String): RouteProtectionQuoteResult =
        service.createQuote(RouteQuoteRequest(merchantId, RouteCart(RouteMoney(amount, currency))))

    override suspend fun fetchIcon(): String? = service.getMerchant(merchantId).protectionIconUrl
}
