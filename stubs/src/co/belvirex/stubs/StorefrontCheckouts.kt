/*
 * Serves the Storefront checkout mutations and node(id) from checkouts, vaulted cards and payments
 * kept in memory. A mutation other than checkoutCreate finds its checkout by the token after the
 * last slash of checkoutId, refuses one that is already completed, runs its change and answers
 * with the checkout's view. That view recomputes the prices through totals on every call, from the
 * data in storefront.json. A card must be vaulted by vaultCard before
 * checkoutCompleteWithCreditCardV2 takes it out of the vault. A challenged payment completes its
 * checkout only when confirmPayment is called.
 */
package co.belvirex.stubs

import com.google.gson.JsonObject
import graphql.language.EnumValue
import graphql.schema.DataFetcher
import graphql.schema.DataFetchingEnvironment
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * STAND-IN for the checkouts of Shopify's Storefront API, wired into StorefrontStandIn's schema:
 * checkouts, vaulted cards and payments are held in memory; prices, discount codes, gift cards,
 * shipping rates, countries, tax rates and automatic discounts come from stubs/data/storefront.json.
 * A checkout's one code, and each automatic discount whose product it holds enough of, is allocated to
 * the lines of its product (or to all lines), or to the shipping line when it targets shipping; its total is the lines less their discounts, plus shipping less its discount, plus the tax
 * of the address's country; gift cards pay it down to the payment due, and are charged on completion.
 * A card is vaulted by POST /sessions; card 4000000000000002 is declined and 4000000000003220 needs a
 * challenge: its payment waits until its nextActionUrl is posted to.
 */
internal object StorefrontCheckouts {
    private const val DECLINED_CARD = "4000000000000002"
    private const val CHALLENGE_CARD = "4000000000003220"

    private class Line(val variantId: String, val quantity: Int, val attributes: List<*>?) {
        val id = "gid://shopify/CheckoutLineItem/${UUID.randomUUID()}"
    }

    private class Checkout(val token: String, val country: String?) {
        var lines = emptyList<Line>()
        var email: String? = null
        var note: String? = null
        var attributes: List<*>? = null
        var address: Map<String, Any?>? = null
        var shippingHandle: String? = null
        var code: String? = null
        val giftCards = mutableListOf<String>()
        var order: String? = null
    }

    private class Payment(val token: String, val checkout: Checkout, val input: Map<String, Any?>, val card: Map<String, String>) {
        var ready = card["number"] != CHALLENGE_CARD
        val errorMessage = if (card["number"] == DECLINED_CARD) "Your card was declined." else null
    }

    private class CheckoutError(val code: String, message: String) : Exception(message)

    private val checkouts = ConcurrentHashMap<String, Checkout>()
    private val payments = ConcurrentHashMap<String, Payment>()
    private val vault = ConcurrentHashMap<String, Map<String, String>>()
    private val giftCardBalances by lazy {
        ConcurrentHashMap(StorefrontStandIn.data.getAsJsonArray("giftCards").associate { it.asJsonObject.get("code").asString to it.asJsonObject.get("balance").asBigDecimal })
    }

    val mutations: Map<String, DataFetcher<*>> = mapOf(
        "checkoutCreate" to mutation(create = true) { env, _ ->
            Checkout(UUID.randomUUID().toString().replace("-", ""), contextCountry(env)).apply {
                val input = env.getArgument<Map<String, Any?>>("input")!!
                lines = lines(input["lineItems"])
                email = input["email"] as String?
                note = input["note"] as String?
                attributes = input["customAttributes"] as List<*>?
                checkouts[token] = this
            }
        },
        "checkoutLineItemsReplace" to mutation { env, checkout -> checkout.lines = lines(env.getArgument("lineItems")) },
        "checkoutDiscountCodeApplyV2" to mutation { env, checkout ->
            val code = env.getArgument<String>("discountCode")!!
            checkout.code = StorefrontStandIn.discount(code)?.get("code")?.asString ?: throw CheckoutError("DISCOUNT_NOT_FOUND", "Discount code $code is not valid")
        },
        "checkoutDiscountCodeRemove" to mutation { _, checkout -> checkout.code = null },
        "checkoutGiftCardsAppend" to mutation { env, checkout ->
            env.getArgument<List<String>>("giftCardCodes")!!.forEach { code ->
                if ((giftCardBalances[code] ?: BigDecimal.ZERO).signum() <= 0) throw CheckoutError("GIFT_CARD_UNUSABLE", "Gift card $code is not valid")
                if (code !in checkout.giftCards) checkout.giftCards += code
            }
        },
        "checkoutShippingAddressUpdateV2" to mutation { env, checkout ->
            checkout.address = env.getArgument("shippingAddress")
            if (rates(checkout)?.none { it["handle"] == checkout.shippingHandle } != false) checkout.shippingHandle = null
        },
        "checkoutEmailUpdateV2" to mutation { env, checkout ->
            checkout.email = env.getArgument<String>("email")!!.takeIf { '@' in it } ?: throw CheckoutError("INVALID", "Email is invalid")
        },
        "checkoutAttributesUpdateV2" to mutation { env, checkout ->
            val input = env.getArgument<Map<String, Any?>>("input")!!
            if (input.containsKey("note")) checkout.note = input["note"] as String?
            if (input.containsKey("customAttributes")) checkout.attributes = input["customAttributes"] as List<*>?
        },
        "checkoutShippingLineUpdate" to mutation { env, checkout ->
            val handle = env.getArgument<String>("shippingRateHandle")
            checkout.shippingHandle = handle.takeIf { rates(checkout)?.any { it["handle"] == handle } == true } ?: throw CheckoutError("INVALID", "Shipping rate is not available")
        },
        "checkoutCompleteWithCreditCardV2" to mutation { env, checkout ->
            val input = env.getArgument<Map<String, Any?>>("payment")!!
            val card = vault.remove(input["vaultId"]) ?: throw CheckoutError("INVALID", "Card is not vaulted")
            val amount = ((input["paymentAmount"] as Map<*, *>)["amount"] as String?)?.toBigDecimalOrNull()
            if (amount?.compareTo(totals(checkout).paymentDue) != 0) throw CheckoutError("INVALID", "Payment amount does not match the payment due")
            completable(checkout)
            Payment(UUID.randomUUID().toString().replace("-", ""), checkout, input, card).also {
                payments[it.token] = it
                if (it.ready && it.errorMessage == null) complete(checkout)
            }
        },
        "checkoutCompleteFree" to mutation { _, checkout ->
            if (totals(checkout).paymentDue.signum() != 0) throw CheckoutError("INVALID", "Checkout is not free")
            completable(checkout)
            complete(checkout)
        }
    )

    /** node(id): a checkout or a payment. */
    val node = DataFetcher { env ->
        val id = env.getArgument<String>("id")!!
        when (id.substringAfter("gid://shopify/").substringBefore('/')) {
            "Checkout" -> checkouts[token(id)]?.let(::view)?.plus("__typename" to "Checkout")
            "Payment" -> payments[token(id)]?.let(::view)
            else -> null
        }
    }

    /** POST /sessions: vaults a card, giving its id. */
    fun vaultCard(body: String): Pair<Int, Any> {
        val card = com.google.gson.JsonParser.parseString(body).asJsonObject.getAsJsonObject("credit_card")
        val fields = card.entrySet().associate { (key, value) -> key to value.asString }
        if (!luhn(fields["number"].orEmpty())) return 422 to mapOf("errors" to mapOf("number" to "is invalid"))
        val id = "east-${UUID.randomUUID()}"
        vault[id] = fields
        return 200 to mapOf("id" to id)
    }

    /** POST to a payment's nextActionUrl: the buyer has confirmed it, so it is processed. */
    fun confirmPayment(token: String): Pair<Int, Any> {
        val payment = payments[token]?.takeIf { !it.ready } ?: return 404 to mapOf("message" to "Not found")
        payment.ready = true
        complete(payment.checkout)
        return 200 to mapOf("ready" to true)
    }

    private fun luhn(number: String) = number.length in 12..19 && number.all { it.isDigit() } &&
        number.reversed().mapIndexed { i, c -> (c - '0').let { if (i % 2 == 1) (it * 2).let { d -> if (d > 9) d - 9 else d } else it } }.sum() % 10 == 0

    // A checkout mutation: a user error leaves the checkout unchanged and comes back in the errors.
    private fun mutation(create: Boolean = false, change: (DataFetchingEnvironment, Checkout) -> Any?) = DataFetcher { env ->
        try {
            val checkout = if (create) null else checkouts[token(env.getArgument<String>("checkoutId")!!)] ?: throw CheckoutError("INVALID", "Checkout does not exist")
            if (checkout?.order != null) throw CheckoutError("ALREADY_COMPLETED", "Checkout is already completed.")
            val result = change(env, checkout ?: Checkout("", null))
            val payment = result as? Payment
            val changed = result as? Checkout ?: payment?.checkout ?: checkout!!
            mapOf("checkout" to view(changed), "payment" to payment?.let(::view), "checkoutUserErrors" to emptyList<Any>(), "userErrors" to emptyList<Any>())
        } catch (e: CheckoutError) {
            // A user error here carries a message and a code but no field, unlike Shopify's
            // CheckoutUserError, which also names the input field at fault.
            val errors = listOf(mapOf("message" to e.message, "code" to e.code))
            mapOf("checkout" to env.getArgument<String>("checkoutId")?.let { checkouts[token(it)] }?.let(::view), "checkoutUserErrors" to errors, "userErrors" to errors)
        }
    }

    private fun contextCountry(env: DataFetchingEnvironment) =
        (env.operationDefinition.getDirectives("inContext").firstOrNull()?.getArgument("country")?.value as EnumValue?)?.name

    private fun token(id: String) = id.substringAfterLast('/').substringBefore('?')

    private fun lines(input: Any?) = (input as List<*>?).orEmpty().map { it as Map<*, *> }.map {
        val variantId = it["variantId"] as String
        if (StorefrontStandIn.variant(variantId) == null) throw CheckoutError("INVALID", "Variant is invalid")
        if ((it["quantity"] as Int) < 1) throw CheckoutError("INVALID", "Quantity must be at least 1")
        Line(variantId, it["quantity"] as Int, it["customAttributes"] as List<*>?)
    }

    private fun completable(checkout: Checkout) {
        if (checkout.lines.isEmpty()) throw CheckoutError("INVALID", "Checkout has no line items")
        if (checkout.email == null) throw CheckoutError("INVALID", "Email is required")
        if (checkout.shippingHandle == null) throw CheckoutError("INVALID", "Shipping line is required")
    }

    private fun complete(checkout: Checkout) {
        totals(checkout).giftCards.forEach { (code, used) -> giftCardBalances.computeIfPresent(code) { _, balance -> balance - used } }
        checkout.order = "gid://shopify/Order/${checkout.token}"
    }

    private val countries get() = StorefrontStandIn.data.getAsJsonObject("countries").entrySet().associate { it.key to it.value.asString }

    private fun countryCode(checkout: Checkout) = (checkout.address?.get("country") as String?)?.let { country ->
        countries.entries.firstOrNull { it.key.equals(country, true) || it.value.equals(country, true) }?.key
    }

    // The rates shipping to the address's country; none known before there is an address.
    private fun rates(checkout: Checkout): List<Map<String, Any?>>? {
        val country = countryCode(checkout) ?: return checkout.address?.let { emptyList() }
        return StorefrontStandIn.data.getAsJsonArray("shippingRates").map { it.asJsonObject }
            .filter { rate -> rate.getAsJsonArray("countries").any { it.asString == country } }
            .map { mapOf("handle" to it.get("handle").asString, "title" to it.get("title").asString, "price" to it.get("price").asBigDecimal) }
    }

    private class Totals(
        val lines: List<Triple<Line, BigDecimal, List<Pair<JsonObject, BigDecimal>>>>, // line, amount, its discounts
        val applications: List<JsonObject>,
        val shipping: Map<String, Any?>?,
        val shippingDiscounts: List<Pair<JsonObject, BigDecimal>>,
        val subtotal: BigDecimal,
        val tax: BigDecimal,
        val total: BigDecimal,
        val giftCards: List<Pair<String, BigDecimal>>,
        val paymentDue: BigDecimal
    )

    // The checkout's code and the automatic discounts whose product the checkout holds enough of.
    private fun applications(checkout: Checkout) = listOfNotNull(checkout.code?.let(StorefrontStandIn::discount)) +
        StorefrontStandIn.data.getAsJsonArray("automaticDiscounts").map { it.asJsonObject }.filter { discount ->
            checkout.lines.filter { StorefrontStandIn.variant(it.variantId)!!.first.get("id") == discount.get("productId") }.sumOf { it.quantity } >= discount.get("minimumQuantity").asInt
        }

    private fun totals(checkout: Checkout): Totals {
        val applications = applications(checkout)
        val amounts = checkout.lines.map { line ->
            val (product, variant) = StorefrontStandIn.variant(line.variantId)!!
            Triple(line, product.get("id").asString, variant.get("price").asBigDecimal * line.quantity.toBigDecimal())
        }
        // Each line discount is shared by its eligible lines in proportion to their amounts, the rounding left to the last.
        val allocations = applications.filter { !it.has("target") }.flatMap { discount ->
            val eligible = amounts.filter { discount.get("productId")?.asString in setOf(null, it.second) }
            val eligibleAmount = eligible.sumOf { it.third }
            val reduction = if (eligible.isEmpty()) BigDecimal.ZERO else StorefrontStandIn.reduction(discount, eligibleAmount)
            val shares = eligible.dropLast(1).map { it.first to (reduction * it.third).divide(eligibleAmount, 2, RoundingMode.HALF_UP) }
            (shares + listOfNotNull(eligible.lastOrNull()?.let { it.first to reduction - shares.sumOf { share -> share.second } })).map { (line, amount) -> Triple(line, discount, amount) }
        }
        val lines = amounts.map { (line, _, amount) -> Triple(line, amount, allocations.filter { it.first == line && it.third.signum() > 0 }.map { it.second to it.third }) }
        val shipping = rates(checkout)?.firstOrNull { it["handle"] == checkout.shippingHandle }
        val shippingPrice = shipping?.get("price") as BigDecimal? ?: BigDecimal.ZERO
        val shippingDiscounts = applications.filter { shipping != null && it.get("target")?.asString == "shipping" }.map { it to StorefrontStandIn.reduction(it, shippingPrice) }
        val subtotal = lines.sumOf { line -> line.second - line.third.sumOf { it.second } }
        val shippingTotal = shippingPrice - shippingDiscounts.sumOf { it.second }
        val rate = countryCode(checkout)?.let { StorefrontStandIn.data.getAsJsonObject("taxRates").get(it)?.asBigDecimal } ?: BigDecimal.ZERO
        val tax = ((subtotal + shippingTotal) * rate.movePointLeft(2)).setScale(2, RoundingMode.HALF_UP)
        val total = subtotal + shippingTotal + tax
        var due = total
        val giftCards = checkout.giftCards.map { code -> code to giftCardBalances[code]!!.min(due).also { due -= it } }
        return Totals(lines, applications, shipping, shippingDiscounts, subtotal, tax, total, giftCards, due)
    }

    private fun money(amount: BigDecimal) = StorefrontStandIn.money(amount)

    private fun view(checkout: Checkout): Map<String, Any?> {
        val totals = totals(checkout)
        // A code discount applies when it reaches a line or targets shipping; automatic ones apply when there.
        fun application(discount: JsonObject) = mapOf(
            "__typename" to if (discount.has("code")) "DiscountCodeApplication" else "AutomaticDiscountApplication",
            "code" to discount.get("code")?.asString, "title" to discount.get("title")?.asString,
            "applicable" to (discount.has("target") || totals.lines.any { line -> line.third.any { it.first == discount } }),
            "targetType" to if (discount.has("target")) "SHIPPING_LINE" else "LINE_ITEM",
            "targetSelection" to if (discount.has("productId")) "ENTITLED" else "ALL"
        )
        fun allocation(discount: Pair<JsonObject, BigDecimal>) = mapOf("allocatedAmount" to money(discount.second), "discountApplication" to application(discount.first))
        val country = countryCode(checkout)
        // Several fields are fixed here: ready is always true, taxesIncluded and taxExempt are
        // always false, and requiresShipping is true for any checkout with lines. Shopify reports
        // ready as false while the checkout is still being processed, and takes the others from
        // the shop's settings, the buyer and the variants.
        return mapOf(
            "id" to "gid://shopify/Checkout/${checkout.token}",
            "ready" to true,
            "requiresShipping" to checkout.lines.isNotEmpty(),
            "taxesIncluded" to false,
            "taxExempt" to false,
            "email" to checkout.email,
            "note" to checkout.note,
            "webUrl" to "${StorefrontStandIn.baseUrl}/checkouts/${checkout.token}",
            "currencyCode" to StorefrontStandIn.currency,
            "discountApplications" to mapOf("edges" to totals.applications.map { mapOf("node" to application(it)) }),
            "shippingDiscountAllocations" to totals.shippingDiscounts.map(::allocation),
            "appliedGiftCards" to totals.giftCards.map { (code, used) ->
                mapOf("id" to "gid://shopify/AppliedGiftCard/${code.takeLast(4)}", "balance" to money(giftCardBalances[code]!! - used),
                    "amountUsed" to money(used), "presentmentAmountUsed" to money(used), "lastCharacters" to code.takeLast(4))
            },
            "shippingAddress" to checkout.address?.plus(mapOf(
                "id" to "gid://shopify/MailingAddress/${checkout.token}", "countryCodeV2" to country,
                "country" to (country?.let(countries::get) ?: checkout.address!!["country"]), "provinceCode" to checkout.address!!["province"]
            )),
            "shippingLine" to totals.shipping?.let(::rate),
            "lineItems" to mapOf("edges" to totals.lines.map { (line, _, lineDiscounts) ->
                val (product, variant) = StorefrontStandIn.variant(line.variantId)!!
                // Each variant reports availableForSale as true, a single Title option, an SKU cut
                // from its id and no product tags. Shopify gives the variant's stock state, its
                // own options and SKU, and the product's tags.
                mapOf("cursor" to line.id, "node" to mapOf(
                    "id" to line.id, "title" to product.get("title").asString, "quantity" to line.quantity,
                    "customAttributes" to line.attributes.orEmpty(),
                    "discountAllocations" to lineDiscounts.map(::allocation),
                    "variant" to mapOf(
                        "id" to variant.get("id").asString, "title" to variant.get("title").asString, "availableForSale" to true,
                        "price" to money(variant.get("price").asBigDecimal), "sku" to variant.get("id").asString.substringAfterLast('/'),
                        "selectedOptions" to listOf(mapOf("name" to "Title", "value" to variant.get("title").asString)),
                        "image" to variant.get("image")?.let { mapOf("url" to it.asString, "altText" to product.get("title").asString) },
                        "product" to mapOf("id" to product.get("id").asString, "title" to product.get("title").asString, "tags" to emptyList<String>())
                    )
                ))
            }),
            "subtotalPrice" to money(totals.subtotal),
            "totalTax" to money(totals.tax),
            "totalPrice" to money(totals.total),
            "paymentDue" to money(totals.paymentDue),
            "availableShippingRates" to rates(checkout)?.let { rates -> mapOf("ready" to true, "shippingRates" to rates.map(::rate)) },
            "buyerIdentity" to mapOf("countryCode" to checkout.country),
            "order" to checkout.order?.let { mapOf("id" to it) }
        )
    }

    private fun rate(rate: Map<String, Any?>) = rate + ("price" to money(rate["price"] as BigDecimal))

    private fun view(payment: Payment): Map<String, Any?> {
        val number = payment.card["number"].orEmpty()
        // test is always true here, whatever the payment input says, and only numbers starting
        // with 4 get a brand. Shopify reports the payment's own test flag and recognises other
        // card brands too.
        return mapOf(
            "__typename" to "Payment",
            "id" to "gid://shopify/Payment/${payment.token}",
            "idempotencyKey" to payment.input["idempotencyKey"],
            "ready" to payment.ready,
            "test" to true,
            "nextActionUrl" to if (payment.ready) null else "${StorefrontStandIn.baseUrl}/payments/${payment.token}/confirm",
            "errorMessage" to payment.errorMessage,
            "amount" to (payment.input["paymentAmount"] as Map<*, *>).let { mapOf("amount" to it["amount"], "currencyCode" to it["currencyCode"]) },
            "transaction" to mapOf("kind" to "SALE", "statusV2" to when {
                !payment.ready -> "PENDING"
                payment.errorMessage != null -> "FAILURE"
                else -> "SUCCESS"
            }),
            "checkout" to view(payment.checkout),
            "creditCard" to mapOf(
                "firstDigits" to number.take(6), "lastDigits" to number.takeLast(4), "maskedNumber" to "•••• ${number.takeLast(4)}",
                "brand" to if (number.startsWith("4")) "VISA" else "UNKNOWN",
                "firstName" to payment.card["first_name"], "lastName" to payment.card["last_name"],
                "expiryMonth" to payment.card["month"]?.toIntOrNull(), "expiryYear" to payment.card["year"]?.toIntOrNull()
            )
        )
    }
}
