package co.belvirex.stubs

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * STAND-IN for Recharge's checkout API, served by StandInServer under /recharge/: POST checkouts,
 * GET and PUT checkouts/{token}, bodies and answers wrapping a "checkout" object. Checkouts are held in
 * memory over the products of stubs/data/storefront.json (variants by raw id): a line with intervals is
 * a subscription, priced less its product's subscription discount (its selling plan's), and only
 * products with one can be subscribed to. One discount code of the shop's applies to the subtotal (or
 * to its product's lines); an empty code removes it. A refused request answers 422 with "errors".
 */
internal object RechargeStandIn {
    private class Checkout(val token: String) {
        var email: String? = null
        var lines = emptyList<JsonObject>()
        var code: String? = null
    }

    private class Refused(message: String) : Exception(message)

    private val checkouts = ConcurrentHashMap<String, Checkout>()

    fun handle(method: String, path: String, body: String): Pair<Int, Any> = try {
        val token = path.removePrefix("/recharge/checkouts").trim('/')
        val checkout = when {
            method == "POST" && token.isEmpty() -> Checkout(UUID.randomUUID().toString().replace("-", "")).also { update(it, body) }
            method == "GET" -> checkouts[token]
            method == "PUT" -> checkouts[token]?.also { update(it, body) }
            else -> null
        }
        checkout?.let {
            checkouts[it.token] = it
            200 to mapOf("checkout" to view(it))
        } ?: (404 to mapOf("errors" to "Not found"))
    } catch (e: Refused) {
        422 to mapOf("errors" to e.message)
    }

    // Checks every change before it is made, so a refused request leaves the checkout as it was.
    private fun update(checkout: Checkout, body: String) {
        val input = JsonParser.parseString(body).asJsonObject.getAsJsonObject("checkout")
        val lines = input.getAsJsonArray("line_items")?.map { it.asJsonObject }?.onEach { line ->
            val (product, _) = variant(line) ?: throw Refused("Variant ${line.get("variant_id")?.asString} does not exist")
            if (line.get("quantity").asInt < 1) throw Refused("Quantity must be at least 1")
            if (line.has("order_interval_frequency") && subscriptionDiscount(product) == null) throw Refused("${product.get("title").asString} is not a subscription product")
            if (line.has("order_interval_frequency") && line.get("order_interval_unit")?.asString !in setOf("day", "week", "month")) throw Refused("Order interval unit is invalid")
        }
        val code = input.get("discount_code")?.asString?.let { code ->
            code.takeIf { it.isNotBlank() }?.let { StorefrontStandIn.discount(it)?.get("code")?.asString ?: throw Refused("Discount code $it is not valid") }
        }
        lines?.let { checkout.lines = it }
        input.get("email")?.let { checkout.email = it.asString }
        if (input.has("discount_code")) checkout.code = code
    }

    private fun variant(line: JsonObject) = StorefrontStandIn.variant("gid://shopify/ProductVariant/${line.get("variant_id")?.asString}")

    private fun subscriptionDiscount(product: JsonObject) = product.getAsJsonArray("sellingPlans")?.firstOrNull()?.asJsonObject?.get("percentageOff")?.asBigDecimal

    private fun amount(value: BigDecimal) = value.setScale(2, RoundingMode.HALF_UP).toPlainString()

    private fun view(checkout: Checkout): Map<String, Any?> {
        val lines = checkout.lines.map { line ->
            val (product, variant) = variant(line)!!
            val off = if (line.has("order_interval_frequency")) subscriptionDiscount(product)!! else BigDecimal.ZERO
            val price = (variant.get("price").asBigDecimal * (BigDecimal.ONE - off.movePointLeft(2))).setScale(2, RoundingMode.HALF_UP)
            Triple(line, product, price * line.get("quantity").asBigDecimal)
        }
        val subtotal = lines.sumOf { it.third }
        val discount = checkout.code?.let(StorefrontStandIn::discount)
        val eligible = lines.filter { discount != null && !discount.has("target") && discount.get("productId")?.asString in setOf(null, it.second.get("id").asString) }
        val reduction = discount?.takeIf { eligible.isNotEmpty() }?.let { StorefrontStandIn.reduction(it, eligible.sumOf { line -> line.third }) } ?: BigDecimal.ZERO
        return mapOf(
            "token" to checkout.token,
            "email" to checkout.email,
            "currency" to StorefrontStandIn.currency,
            "requires_shipping" to true,
            "taxes_included" to false,
            "line_items" to lines.map { (line, product, total) ->
                line.entrySet().associate { it.key to it.value.asString } + mapOf("title" to product.get("title").asString, "line_price" to amount(total))
            },
            "subtotal_price" to amount(subtotal),
            "total_tax" to "0.00",
            "total_price" to amount(subtotal - reduction),
            "discount_code" to checkout.code,
            "applied_discount" to discount?.let {
                mapOf(
                    "amount" to amount(reduction),
                    "applicable" to eligible.isNotEmpty(),
                    "non_applicable_reason" to if (eligible.isEmpty()) "No items in the checkout are eligible for this discount" else null,
                    "value" to (it.get("percentageOff") ?: it.get("amountOff")).asString,
                    "value_type" to if (it.has("percentageOff")) "percentage" else "fixed_amount"
                )
            }
        )
    }
}
