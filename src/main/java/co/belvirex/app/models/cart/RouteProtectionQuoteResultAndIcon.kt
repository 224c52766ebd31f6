package co.belvirex.app.models.cart

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/** A Route order protection quote: its id and the premium that covers the cart. */
data class RouteProtectionQuoteResult(
    val id: String,
    val premium: RouteMoney
)

data class RouteMoney(val amount: BigDecimal, val currency: String)

/** A quote with the protection icon to show beside it. */
data class RouteProtectionQuoteResultAndIcon(
    val routeProtectionQuoteResult: RouteProtectionQuoteResult,
    val icon: String?
)

/** The body of a quote request: the merchant and the cart amount to cover. */
data class RouteQuoteRequest(
    @SerializedName("merchant_id") val merchantId: String,
    val cart: RouteCart
)

data class RouteCart(val covered: RouteMoney)

/** The merchant as Route describes it; only its protection icon is read. */
data class RouteMerchant(@SerializedName("protection_icon_url") val protectionIconUrl: String?)
