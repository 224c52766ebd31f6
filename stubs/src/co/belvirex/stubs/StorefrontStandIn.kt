/*
 * Runs Storefront GraphQL requests with graphql-java over the schema file and storefront.json,
 * keeping carts in memory and wiring in the checkout fetchers of StorefrontCheckouts. Cart
 * mutations find a cart by the token after the last slash of cartId and answer with the cart's
 * view. That view recomputes costs from prices, selling plans and the cart's discount codes.
 */
package co.belvirex.stubs

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import graphql.ExecutionInput
import graphql.GraphQL
import graphql.schema.DataFetcher
import graphql.schema.DataFetchingEnvironment
import graphql.schema.TypeResolver
import graphql.schema.idl.RuntimeWiring
import graphql.schema.idl.SchemaGenerator
import graphql.schema.idl.SchemaParser
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * STAND-IN for Shopify's Storefront API, served by StandInServer at POST /api/{version}/graphql. It
 * executes the GraphQL text the Buy SDK stand-in sends with graphql-java, over the schema in
 * stubs/data/storefront.graphqls and the products, selling plans and discount codes in
 * stubs/data/storefront.json. Carts are held in memory; their costs are computed from prices (less a
 * line's selling plan adjustment) times quantities, less the discount codes applied: a code with a
 * productId is allocated to that product's lines, the others to the cart. POST to a cart's
 * checkoutUrl completes its web checkout, after which the cart is gone, as on Shopify. Checkouts and
 * node(id) are StorefrontCheckouts'.
 */
internal object StorefrontStandIn {
    private class Line(
        val id: String = "gid://shopify/CartLine/${UUID.randomUUID()}",
        var merchandiseId: String = "",
        var quantity: Int = 1,
        var sellingPlanId: String? = null,
        var attributes: List<*> = emptyList<Any>()
    )

    private class Cart(val token: String, val lines: MutableList<Line> = mutableListOf(), var codes: List<String> = emptyList())

    private class UserError(message: String) : Exception(message)

    private val carts = ConcurrentHashMap<String, Cart>()

    @Volatile
    var baseUrl = ""

    internal val data: JsonObject by lazy { JsonParser.parseString(File(StandInServer.dataDir, "storefront.json").readText()).asJsonObject }
    internal val currency get() = data.get("currencyCode").asString
    private val products get() = data.getAsJsonArray("products").map { it.asJsonObject }

    private val graphQL: GraphQL by lazy {
        val byTypeName = TypeResolver { env -> env.schema.getObjectType(env.getObject<Map<String, Any?>>()!!["__typename"] as String) }
        val wiring = RuntimeWiring.newRuntimeWiring()
            .type("QueryRoot") {
                it.dataFetcher("cart", DataFetcher { env -> carts[token(env.getArgument<String>("id")!!)]?.let(::view) })
                    .dataFetcher("node", StorefrontCheckouts.node)
                    .dataFetcher("product", DataFetcher { env -> products.firstOrNull { it.get("handle")?.asString == env.getArgument<String>("handle") }?.let(::productView) })
            }
            .type("Mutation") {
                it.dataFetchers(StorefrontCheckouts.mutations).dataFetcher("cartCreate", mutation { env ->
                    Cart(UUID.randomUUID().toString().replace("-", "")).apply {
                        lines += env.getArgument<Map<String, Any?>>("input")?.get("lines").list().map { line(it, Line()) }
                        carts[token] = this
                    }
                })
                    .dataFetcher("cartLinesAdd", mutation { env ->
                        cart(env).apply { lines += env.getArgument<List<*>>("lines").list().map { line(it, Line()) } }
                    })
                    .dataFetcher("cartLinesRemove", mutation { env ->
                        cart(env).apply { env.getArgument<List<String>>("lineIds")!!.map { line(this, it) }.forEach { lines.remove(it) } }
                    })
                    .dataFetcher("cartLinesUpdate", mutation { env ->
                        cart(env).apply {
                            env.getArgument<List<*>>("lines").list().forEach { input -> line(input, line(this, input["id"] as String)) }
                            lines.removeAll { it.quantity == 0 }
                        }
                    })
                    .dataFetcher("cartDiscountCodesUpdate", mutation { env ->
                        cart(env).apply {
                            val codes = env.getArgument<List<String>>("discountCodes").orEmpty().distinctBy { it.lowercase() }
                            // An unknown code is refused with a user error and no codes are
                            // stored, whereas Shopify keeps such a code on the cart and lists it
                            // with applicable false.
                            codes.firstOrNull { discount(it) == null }?.let { throw UserError("Discount code $it is not valid") }
                            this.codes = codes
                        }
                    })
            }
            .type("Merchandise") { it.typeResolver(byTypeName) }
            .type("CartDiscountAllocation") { it.typeResolver(byTypeName) }
            .type("Node") { it.typeResolver(byTypeName) }
            .type("DiscountApplication") { it.typeResolver(byTypeName) }
            .build()
        val schema = SchemaParser().parse(File(StandInServer.dataDir, "storefront.graphqls"))
        GraphQL.newGraphQL(SchemaGenerator().makeExecutableSchema(schema, wiring)).build()
    }

    /** Executes a GraphQL request body (application/graphql) and gives the response's data and errors. */
    fun execute(query: String): Map<String, Any> = graphQL.execute(ExecutionInput.newExecutionInput(query).build()).toSpecification()

    /** Completes the web checkout of the cart whose checkoutUrl ends with token. */
    fun completeCheckout(token: String): Pair<Int, Any> =
        if (carts.remove(token) != null) 200 to mapOf("order" to "gid://shopify/Order/$token") else 404 to mapOf("message" to "Not found")

    // A cart mutation: a user error leaves the cart unchanged and comes back in userErrors.
    private fun mutation(change: (DataFetchingEnvironment) -> Cart) = DataFetcher { env ->
        try {
            mapOf("cart" to view(change(env)), "userErrors" to emptyList<Any>())
        } catch (e: UserError) {
            // A user error carries only a message, unlike Shopify's CartUserError, which also
            // gives a code and the field at fault.
            mapOf("cart" to env.getArgument<String>("cartId")?.let { carts[token(it)] }?.let(::view), "userErrors" to listOf(mapOf("message" to e.message)))
        }
    }

    private fun token(id: String) = id.substringAfterLast('/').substringBefore('?')

    private fun cart(env: DataFetchingEnvironment) = carts[token(env.getArgument<String>("cartId")!!)] ?: throw UserError("The specified cart does not exist.")

    private fun line(cart: Cart, id: String) = cart.lines.firstOrNull { token(it.id) == token(id) } ?: throw UserError("The merchandise line with id $id does not exist.")

    @Suppress("UNCHECKED_CAST")
    private fun Any?.list() = (this as List<Map<String, Any?>>?).orEmpty()

    // Copies the fields an input sets onto the line, after checking its merchandise and selling plan.
    private fun line(input: Map<String, Any?>, line: Line) = line.apply {
        (input["merchandiseId"] as String?)?.let { merchandiseId = it }
        (input["quantity"] as Int?)?.let { quantity = it }
        if (input.containsKey("sellingPlanId")) sellingPlanId = input["sellingPlanId"] as String?
        (input["attributes"] as List<*>?)?.let { attributes = it }
        val product = variant(merchandiseId)?.first ?: throw UserError("The merchandise with id $merchandiseId does not exist.")
        if (quantity < 0) throw UserError("The quantity must be at least 0.")
        if (sellingPlanId != null && plan(product, sellingPlanId!!) == null) throw UserError("The selling plan $sellingPlanId is not available for this merchandise.")
    }

    internal fun variant(id: String) = products.firstNotNullOfOrNull { product ->
        product.getAsJsonArray("variants").map { it.asJsonObject }.firstOrNull { it.get("id").asString == id }?.let { product to it }
    }

    private fun plan(product: JsonObject, id: String) = product.getAsJsonArray("sellingPlans")?.map { it.asJsonObject }?.firstOrNull { it.get("id").asString == id }

    internal fun discount(code: String) = data.getAsJsonArray("discountCodes").map { it.asJsonObject }.firstOrNull { it.get("code").asString.equals(code, ignoreCase = true) }

    internal fun money(amount: BigDecimal) = mapOf("amount" to amount.setScale(2, RoundingMode.HALF_UP).toPlainString(), "currencyCode" to currency)

    // A code's reduction of an amount: a percentage of it, or a fixed amount no larger than it.
    internal fun reduction(discount: JsonObject, amount: BigDecimal): BigDecimal =
        discount.get("percentageOff")?.let { amount * it.asBigDecimal.movePointLeft(2) }?.setScale(2, RoundingMode.HALF_UP)
            ?: discount.get("amountOff").asBigDecimal.min(amount)

    private fun allocation(code: String, amount: BigDecimal) =
        mapOf("__typename" to "CartCodeDiscountAllocation", "code" to code, "discountedAmount" to money(amount))

    // A product found by its handle, with its variants.
    private fun productView(product: JsonObject): Map<String, Any?> {
        val fields = mapOf("id" to product.get("id").asString, "title" to product.get("title").asString, "handle" to product.get("handle").asString)
        return fields + ("variants" to mapOf("edges" to product.getAsJsonArray("variants").map { it.asJsonObject }.map { variant ->
            mapOf("cursor" to variant.get("id").asString, "node" to mapOf(
                "id" to variant.get("id").asString, "title" to variant.get("title").asString,
                "price" to money(variant.get("price").asBigDecimal), "product" to fields
            ))
        }))
    }

    private fun view(cart: Cart): Map<String, Any?> {
        val codes = cart.codes.map { it to discount(it)!! }
        val lines = cart.lines.map { line ->
            val (product, variant) = variant(line.merchandiseId)!!
            val plan = line.sellingPlanId?.let { plan(product, it) }
            val unitPrice = variant.get("price").asBigDecimal * (BigDecimal.ONE - (plan?.get("percentageOff")?.asBigDecimal ?: BigDecimal.ZERO).movePointLeft(2))
            val amount = unitPrice * line.quantity.toBigDecimal()
            val allocations = codes.filter { (_, discount) -> discount.get("productId")?.asString == product.get("id").asString }
                .map { (code, discount) -> code to reduction(discount, amount) }
            Triple(amount - allocations.sumOf { it.second }, allocations.map { it.first }, mapOf(
                "id" to line.id,
                "quantity" to line.quantity,
                "attributes" to line.attributes,
                "sellingPlanAllocation" to plan?.let { mapOf("sellingPlan" to mapOf("id" to it.get("id").asString, "name" to it.get("name").asString)) },
                "discountAllocations" to allocations.map { (code, amount) -> allocation(code, amount) },
                "merchandise" to mapOf(
                    "__typename" to "ProductVariant",
                    "id" to variant.get("id").asString,
                    "title" to variant.get("title").asString,
                    "price" to money(variant.get("price").asBigDecimal),
                    "image" to variant.get("image")?.let { mapOf("url" to it.asString) },
                    "product" to mapOf("id" to product.get("id").asString, "title" to product.get("title").asString)
                )
            ))
        }
        val subtotal = lines.sumOf { it.first }
        val cartAllocations = codes.filter { (_, discount) -> !discount.has("productId") && !discount.has("target") }.map { (code, discount) -> code to reduction(discount, subtotal) }
        val total = (subtotal - cartAllocations.sumOf { it.second }).max(BigDecimal.ZERO)
        return mapOf(
            "id" to "gid://shopify/Cart/${cart.token}",
            "checkoutUrl" to "$baseUrl/cart/c/${cart.token}",
            "cost" to mapOf("subtotalAmount" to money(subtotal), "totalAmount" to money(total), "checkoutChargeAmount" to money(total), "totalTaxAmount" to money(BigDecimal.ZERO)),
            "lines" to mapOf("edges" to lines.map { mapOf("node" to it.third) }),
            // A code that reaches no line of its product is listed as not applicable.
            "discountCodes" to codes.map { (code, _) -> mapOf("code" to code, "applicable" to (cartAllocations.any { it.first == code } || lines.any { code in it.second })) },
            "discountAllocations" to cartAllocations.map { (code, amount) -> allocation(code, amount) }
        )
    }
}
