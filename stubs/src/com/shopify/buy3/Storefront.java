/*
 * Every builder of one operation writes into the same StringBuilder. A selection method appends
 * its field and arguments, a nested def appends its own fields, and the enclosing call closes the
 * brace only after the def returns, so the text comes out in call order. Responses keep the
 * returned JSON and convert a field only when its getter is called.
 */
package com.shopify.buy3;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.shopify.graphql.support.AbstractResponse;
import com.shopify.graphql.support.ID;
import com.shopify.graphql.support.Input;
import com.shopify.graphql.support.Node;
import com.shopify.graphql.support.Query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * STAND-IN for the Shopify Buy SDK's generated Storefront API classes (not served by any registry),
 * with only the members the app calls. It is Java, as the generated SDK is, so that Kotlin callers see
 * its getters as platform types. Query builders write GraphQL text on com.shopify.graphql.support's
 * Query; responses read the JSON that comes back through AbstractResponse; inputs are written as
 * GraphQL literals. Query classes of Node types select "id", those of unions and interfaces
 * "__typename", as the generated ones do. Grow it type by type: a selection method per field (sel /
 * sub / on) on the *Query class and a getter per field (str / obj / list) on the response class.
 */
public class Storefront {
    public interface Def<T> {
        void define(T query);
    }

    public static QueryRootQuery query(Def<QueryRootQuery> def) {
        QueryRootQuery query = new QueryRootQuery(new StringBuilder("{"));
        def.define(query);
        return query.end();
    }

    public static MutationQuery mutation(Def<MutationQuery> def) {
        MutationQuery query = new MutationQuery(new StringBuilder("mutation{"));
        def.define(query);
        return query.end();
    }

    /** A query run in a country's context: the operation carries @inContext(country:). */
    public static QueryRootQuery query(InContextArguments context, Def<QueryRootQuery> def) {
        QueryRootQuery query = new QueryRootQuery(new StringBuilder("query" + context + "{"));
        def.define(query);
        return query.end();
    }

    public static MutationQuery mutation(InContextArguments context, Def<MutationQuery> def) {
        MutationQuery query = new MutationQuery(new StringBuilder("mutation" + context + "{"));
        def.define(query);
        return query.end();
    }

    public static class InContextArguments extends Arguments<InContextArguments> {
        public InContextArguments country(CountryCode value) { return arg("country", value); }

        @Override
        public String toString() {
            if (pairs.isEmpty()) return "";
            StringBuilder b = new StringBuilder(" @inContext(");
            for (int i = 0; i < pairs.size(); i += 2) {
                b.append(i == 0 ? "" : ",").append(pairs.get(i)).append(':');
                literal(b, pairs.get(i + 1));
            }
            return b.append(')').toString();
        }
    }

    /** The optional arguments of a field, set by name; a null value leaves the argument out. */
    @SuppressWarnings("unchecked")
    public abstract static class Arguments<A extends Arguments<A>> {
        final List<Object> pairs = new ArrayList<>();

        A arg(String name, Object value) {
            if (value != null) {
                pairs.add(name);
                pairs.add(value);
            }
            return (A) this;
        }
    }

    public static class ConnectionArguments extends Arguments<ConnectionArguments> {
        public ConnectionArguments first(Integer value) { return arg("first", value); }
        public ConnectionArguments after(String value) { return arg("after", value); }
        public ConnectionArguments reverse(Boolean value) { return arg("reverse", value); }
    }

    public static class CheckoutCreateArguments extends Arguments<CheckoutCreateArguments> {
        public CheckoutCreateArguments queueToken(String value) { return arg("queueToken", value); }
    }

    // ---------------------------------------------------------------- support

    /** Writes a value as a GraphQL literal: strings and IDs quoted, inputs as objects, lists in brackets. */
    static void literal(StringBuilder b, Object value) {
        if (value == null) {
            b.append("null");
        } else if (value instanceof String || value instanceof ID) {
            Query.appendQuotedString(b, value.toString());
        } else if (value instanceof InputObject) {
            ((InputObject<?>) value).appendTo(b);
        } else if (value instanceof Collection) {
            b.append('[');
            String separator = "";
            for (Object item : (Collection<?>) value) {
                b.append(separator);
                literal(b, item);
                separator = ",";
            }
            b.append(']');
        } else {
            b.append(value); // numbers, booleans and enum values
        }
    }

    @SuppressWarnings("unchecked")
    public abstract static class Selection<T extends Selection<T>> extends Query<T> {
        Selection(StringBuilder builder, String... implicitFields) {
            super(builder);
            for (String field : implicitFields) startField(field);
        }

        /** A field, with arguments given as name, value pairs. */
        T sel(String field, Object... arguments) {
            startField(field);
            for (int i = 0; i < arguments.length; i += 2) {
                _queryBuilder.append(i == 0 ? '(' : ',').append(arguments[i]).append(':');
                literal(_queryBuilder, arguments[i + 1]);
            }
            if (arguments.length > 0) _queryBuilder.append(')');
            return (T) this;
        }

        /** A field of an object type, its selection defined by def. */
        <S> T sub(String field, Function<StringBuilder, S> query, Def<S> def, Object... arguments) {
            sel(field, arguments);
            _queryBuilder.append('{');
            def.define(query.apply(_queryBuilder));
            _queryBuilder.append('}');
            return (T) this;
        }

        /** A field whose optional arguments argsDef sets, after the required ones. */
        <A extends Arguments<A>, S> T sub(String field, A args, Def<A> argsDef, Function<StringBuilder, S> query, Def<S> def, Object... required) {
            argsDef.define(args);
            List<Object> arguments = new ArrayList<>(java.util.Arrays.asList(required));
            arguments.addAll(args.pairs);
            return sub(field, query, def, arguments.toArray());
        }

        /** A connection field, its first/after/reverse arguments set by argsDef. */
        <S> T conn(String field, Def<ConnectionArguments> argsDef, Function<StringBuilder, S> query, Def<S> def) {
            return sub(field, new ConnectionArguments(), argsDef, query, def);
        }

        /** An inline fragment on a type of a union or interface. */
        <S> T on(String type, Function<StringBuilder, S> query, Def<S> def) {
            startInlineFragment(type);
            def.define(query.apply(_queryBuilder));
            _queryBuilder.append('}');
            return (T) this;
        }

        T end() {
            _queryBuilder.append('}');
            return (T) this;
        }

        @Override
        public String toString() {
            return _queryBuilder.toString();
        }
    }

    public abstract static class Response<T extends Response<T>> extends AbstractResponse<T> {
        /**
         * In this stub, fields stay raw JSON, JSON nulls are dropped, and a field with no getter
         * is kept without complaint, whereas the generated SDK parses every field in its
         * constructor and throws SchemaViolationError on one it does not know. Each getter call
         * here parses again and returns a new object, so two calls give objects that are not the
         * same instance, unlike the SDK, whose getters return the objects built once.
         */
        Response(JsonObject fields) {
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                if (!field.getValue().isJsonNull()) responseData.put(field.getKey(), field.getValue());
            }
        }

        JsonElement json(String field) {
            return (JsonElement) get(field);
        }

        String str(String field) {
            return json(field) == null ? null : json(field).getAsString();
        }

        Integer integer(String field) {
            return json(field) == null ? null : json(field).getAsInt();
        }

        Boolean bool(String field) {
            return json(field) == null ? null : json(field).getAsBoolean();
        }

        /** An enum value; one the enum does not know reads as UNKNOWN_VALUE. */
        <E extends Enum<E>> E enumValue(String field, Class<E> type) {
            String name = str(field);
            if (name == null) return null;
            for (E value : type.getEnumConstants()) if (value.name().equals(name)) return value;
            return Enum.valueOf(type, "UNKNOWN_VALUE");
        }

        <R> R obj(String field, Function<JsonObject, R> type) {
            return json(field) == null ? null : type.apply(json(field).getAsJsonObject());
        }

        /** The list's items of a known type; unknown union or interface members are left out. */
        <R> List<R> list(String field, Function<JsonObject, R> type) {
            if (json(field) == null) return null;
            List<R> items = new ArrayList<>();
            for (JsonElement item : (JsonArray) json(field)) {
                R value = type.apply(item.getAsJsonObject());
                // The SDK keeps such members as objects of its unknown type, so its list has as
                // many items as the JSON array. A three-item array holding one item of an unlisted
                // type gives two items here and three in the SDK.
                if (value != null) items.add(value);
            }
            return items;
        }

        @Override
        public boolean unwrapsToObject(String key) {
            // This stub always answers false, whereas the generated classes answer true for the
            // keys of fields whose values are objects.
            return false;
        }
    }

    public abstract static class NodeResponse<T extends NodeResponse<T>> extends Response<T> implements Node {
        NodeResponse(JsonObject fields) {
            super(fields);
        }

        @Override
        public ID getId() {
            return str("id") == null ? null : new ID(str("id"));
        }

        @Override
        public String getGraphQlTypeName() {
            return getClass().getSimpleName();
        }
    }

    static String typeName(JsonObject fields) {
        return fields.has("__typename") ? fields.get("__typename").getAsString() : "";
    }

    @SuppressWarnings("unchecked")
    public abstract static class InputObject<T extends InputObject<T>> implements Serializable {
        private final Map<String, Input<?>> fields = new LinkedHashMap<>();

        T set(String field, Input<?> value) {
            fields.put(field, value);
            return (T) this;
        }

        Input<?> input(String field) {
            return fields.getOrDefault(field, Input.undefined());
        }

        Object value(String field) {
            return input(field).getValue();
        }

        void appendTo(StringBuilder b) {
            b.append('{');
            String separator = "";
            for (Map.Entry<String, Input<?>> field : fields.entrySet()) {
                if (!field.getValue().isDefined()) continue;
                b.append(separator).append(field.getKey()).append(':');
                literal(b, field.getValue().getValue());
                separator = ",";
            }
            b.append('}');
        }
    }

    // ---------------------------------------------------------------- roots

    public static class QueryRootQuery extends Selection<QueryRootQuery> {
        QueryRootQuery(StringBuilder b) { super(b); }
        public QueryRootQuery cart(ID id, Def<CartQuery> def) { return sub("cart", CartQuery::new, def, "id", id); }
        public QueryRootQuery node(ID id, Def<NodeQuery> def) { return sub("node", NodeQuery::new, def, "id", id); }
        public QueryRootQuery product(String handle, Def<ProductQuery> def) { return sub("product", ProductQuery::new, def, "handle", handle); }
    }

    public static class QueryRoot extends Response<QueryRoot> {
        public QueryRoot(JsonObject fields) { super(fields); }
        public Cart getCart() { return obj("cart", Cart::new); }
        public Node getNode() { return obj("node", NodeQuery::create); }
        public Product getProduct() { return obj("product", Product::new); }
    }

    public static class MutationQuery extends Selection<MutationQuery> {
        MutationQuery(StringBuilder b) { super(b); }
        public MutationQuery cartCreate(CartInput input, Def<CartPayloadQuery> def) { return sub("cartCreate", CartPayloadQuery::new, def, "input", input); }
        public MutationQuery cartLinesAdd(ID cartId, List<CartLineInput> lines, Def<CartPayloadQuery> def) { return sub("cartLinesAdd", CartPayloadQuery::new, def, "cartId", cartId, "lines", lines); }
        public MutationQuery cartLinesRemove(ID cartId, List<ID> lineIds, Def<CartPayloadQuery> def) { return sub("cartLinesRemove", CartPayloadQuery::new, def, "cartId", cartId, "lineIds", lineIds); }
        public MutationQuery cartLinesUpdate(ID cartId, List<CartLineUpdateInput> lines, Def<CartPayloadQuery> def) { return sub("cartLinesUpdate", CartPayloadQuery::new, def, "cartId", cartId, "lines", lines); }
        public MutationQuery cartDiscountCodesUpdate(ID cartId, List<String> discountCodes, Def<CartPayloadQuery> def) { return sub("cartDiscountCodesUpdate", CartPayloadQuery::new, def, "cartId", cartId, "discountCodes", discountCodes); }
        public MutationQuery checkoutCreate(CheckoutCreateInput input, Def<CheckoutCreateArguments> argsDef, Def<CheckoutPayloadQuery> def) { return sub("checkoutCreate", new CheckoutCreateArguments(), argsDef, CheckoutPayloadQuery::new, def, "input", input); }
        public MutationQuery checkoutLineItemsReplace(List<CheckoutLineItemInput> lineItems, ID checkoutId, Def<CheckoutPayloadQuery> def) { return sub("checkoutLineItemsReplace", CheckoutPayloadQuery::new, def, "lineItems", lineItems, "checkoutId", checkoutId); }
        public MutationQuery checkoutDiscountCodeApplyV2(String discountCode, ID checkoutId, Def<CheckoutPayloadQuery> def) { return sub("checkoutDiscountCodeApplyV2", CheckoutPayloadQuery::new, def, "discountCode", discountCode, "checkoutId", checkoutId); }
        public MutationQuery checkoutDiscountCodeRemove(ID checkoutId, Def<CheckoutPayloadQuery> def) { return sub("checkoutDiscountCodeRemove", CheckoutPayloadQuery::new, def, "checkoutId", checkoutId); }
        public MutationQuery checkoutGiftCardsAppend(List<String> giftCardCodes, ID checkoutId, Def<CheckoutPayloadQuery> def) { return sub("checkoutGiftCardsAppend", CheckoutPayloadQuery::new, def, "giftCardCodes", giftCardCodes, "checkoutId", checkoutId); }
        public MutationQuery checkoutShippingAddressUpdateV2(MailingAddressInput shippingAddress, ID checkoutId, Def<CheckoutPayloadQuery> def) { return sub("checkoutShippingAddressUpdateV2", CheckoutPayloadQuery::new, def, "shippingAddress", shippingAddress, "checkoutId", checkoutId); }
        public MutationQuery checkoutShippingLineUpdate(ID checkoutId, String shippingRateHandle, Def<CheckoutPayloadQuery> def) { return sub("checkoutShippingLineUpdate", CheckoutPayloadQuery::new, def, "checkoutId", checkoutId, "shippingRateHandle", shippingRateHandle); }
        public MutationQuery checkoutEmailUpdateV2(ID checkoutId, String email, Def<CheckoutPayloadQuery> def) { return sub("checkoutEmailUpdateV2", CheckoutPayloadQuery::new, def, "checkoutId", checkoutId, "email", email); }
        public MutationQuery checkoutAttributesUpdateV2(ID checkoutId, CheckoutAttributesUpdateV2Input input, Def<CheckoutPayloadQuery> def) { return sub("checkoutAttributesUpdateV2", CheckoutPayloadQuery::new, def, "checkoutId", checkoutId, "input", input); }
        public MutationQuery checkoutCompleteWithCreditCardV2(ID checkoutId, CreditCardPaymentInputV2 payment, Def<CheckoutPayloadQuery> def) { return sub("checkoutCompleteWithCreditCardV2", CheckoutPayloadQuery::new, def, "checkoutId", checkoutId, "payment", payment); }
        public MutationQuery checkoutCompleteFree(ID checkoutId, Def<CheckoutPayloadQuery> def) { return sub("checkoutCompleteFree", CheckoutPayloadQuery::new, def, "checkoutId", checkoutId); }
    }

    public static class Mutation extends Response<Mutation> {
        public Mutation(JsonObject fields) { super(fields); }
        public CartPayload getCartCreate() { return obj("cartCreate", CartPayload::new); }
        public CartPayload getCartLinesAdd() { return obj("cartLinesAdd", CartPayload::new); }
        public CartPayload getCartLinesRemove() { return obj("cartLinesRemove", CartPayload::new); }
        public CartPayload getCartLinesUpdate() { return obj("cartLinesUpdate", CartPayload::new); }
        public CartPayload getCartDiscountCodesUpdate() { return obj("cartDiscountCodesUpdate", CartPayload::new); }
        public CheckoutPayload getCheckoutCreate() { return obj("checkoutCreate", CheckoutPayload::new); }
        public CheckoutPayload getCheckoutLineItemsReplace() { return obj("checkoutLineItemsReplace", CheckoutPayload::new); }
        public CheckoutPayload getCheckoutDiscountCodeApplyV2() { return obj("checkoutDiscountCodeApplyV2", CheckoutPayload::new); }
        public CheckoutPayload getCheckoutDiscountCodeRemove() { return obj("checkoutDiscountCodeRemove", CheckoutPayload::new); }
        public CheckoutPayload getCheckoutGiftCardsAppend() { return obj("checkoutGiftCardsAppend", CheckoutPayload::new); }
        public CheckoutPayload getCheckoutShippingAddressUpdateV2() { return obj("checkoutShippingAddressUpdateV2", CheckoutPayload::new); }
        public CheckoutPayload getCheckoutShippingLineUpdate() { return obj("checkoutShippingLineUpdate", CheckoutPayload::new); }
        public CheckoutPayload getCheckoutEmailUpdateV2() { return obj("checkoutEmailUpdateV2", CheckoutPayload::new); }
        public CheckoutPayload getCheckoutAttributesUpdateV2() { return obj("checkoutAttributesUpdateV2", CheckoutPayload::new); }
        public CheckoutPayload getCheckoutCompleteWithCreditCardV2() { return obj("checkoutCompleteWithCreditCardV2", CheckoutPayload::new); }
        public CheckoutPayload getCheckoutCompleteFree() { return obj("checkoutCompleteFree", CheckoutPayload::new); }
    }

    // ---------------------------------------------------------------- cart

    /** The payload of every cart mutation: the cart and the user errors. */
    public static class CartPayloadQuery extends Selection<CartPayloadQuery> {
        CartPayloadQuery(StringBuilder b) { super(b); }
        public CartPayloadQuery cart(Def<CartQuery> def) { return sub("cart", CartQuery::new, def); }
        public CartPayloadQuery userErrors(Def<CartUserErrorQuery> def) { return sub("userErrors", CartUserErrorQuery::new, def); }
    }

    public static class CartPayload extends Response<CartPayload> {
        public CartPayload(JsonObject fields) { super(fields); }
        public Cart getCart() { return obj("cart", Cart::new); }
        public List<CartUserError> getUserErrors() { return list("userErrors", CartUserError::new); }
    }

    public static class CartUserErrorQuery extends Selection<CartUserErrorQuery> {
        CartUserErrorQuery(StringBuilder b) { super(b); }
        public CartUserErrorQuery message() { return sel("message"); }
    }

    public static class CartUserError extends Response<CartUserError> {
        public CartUserError(JsonObject fields) { super(fields); }
        public String getMessage() { return str("message"); }
    }

    public static class CartQuery extends Selection<CartQuery> {
        CartQuery(StringBuilder b) { super(b, "id"); }
        public CartQuery checkoutUrl() { return sel("checkoutUrl"); }
        public CartQuery note() { return sel("note"); }
        public CartQuery cost(Def<CartCostQuery> def) { return sub("cost", CartCostQuery::new, def); }
        public CartQuery lines(int first, Def<BaseCartLineConnectionQuery> def) { return sub("lines", BaseCartLineConnectionQuery::new, def, "first", first); }
        public CartQuery discountCodes(Def<CartDiscountCodeQuery> def) { return sub("discountCodes", CartDiscountCodeQuery::new, def); }
        public CartQuery discountAllocations(Def<CartDiscountAllocationQuery> def) { return sub("discountAllocations", CartDiscountAllocationQuery::new, def); }
    }

    public static class Cart extends NodeResponse<Cart> {
        public Cart(JsonObject fields) { super(fields); }
        public String getCheckoutUrl() { return str("checkoutUrl"); }
        public String getNote() { return str("note"); }
        public CartCost getCost() { return obj("cost", CartCost::new); }
        public BaseCartLineConnection getLines() { return obj("lines", BaseCartLineConnection::new); }
        public List<CartDiscountCode> getDiscountCodes() { return list("discountCodes", CartDiscountCode::new); }
        public List<CartDiscountAllocation> getDiscountAllocations() { return list("discountAllocations", CartDiscountAllocation::create); }
    }

    public static class CartCostQuery extends Selection<CartCostQuery> {
        CartCostQuery(StringBuilder b) { super(b); }
        public CartCostQuery subtotalAmount(Def<MoneyV2Query> def) { return sub("subtotalAmount", MoneyV2Query::new, def); }
        public CartCostQuery totalAmount(Def<MoneyV2Query> def) { return sub("totalAmount", MoneyV2Query::new, def); }
        public CartCostQuery checkoutChargeAmount(Def<MoneyV2Query> def) { return sub("checkoutChargeAmount", MoneyV2Query::new, def); }
        public CartCostQuery totalTaxAmount(Def<MoneyV2Query> def) { return sub("totalTaxAmount", MoneyV2Query::new, def); }
        public CartCostQuery totalDutyAmount(Def<MoneyV2Query> def) { return sub("totalDutyAmount", MoneyV2Query::new, def); }
    }

    public static class CartCost extends Response<CartCost> {
        public CartCost(JsonObject fields) { super(fields); }
        public MoneyV2 getSubtotalAmount() { return obj("subtotalAmount", MoneyV2::new); }
        public MoneyV2 getTotalAmount() { return obj("totalAmount", MoneyV2::new); }
        public MoneyV2 getCheckoutChargeAmount() { return obj("checkoutChargeAmount", MoneyV2::new); }
        public MoneyV2 getTotalTaxAmount() { return obj("totalTaxAmount", MoneyV2::new); }
        public MoneyV2 getTotalDutyAmount() { return obj("totalDutyAmount", MoneyV2::new); }
    }

    public static class BaseCartLineConnectionQuery extends Selection<BaseCartLineConnectionQuery> {
        BaseCartLineConnectionQuery(StringBuilder b) { super(b); }
        public BaseCartLineConnectionQuery edges(Def<BaseCartLineEdgeQuery> def) { return sub("edges", BaseCartLineEdgeQuery::new, def); }
    }

    public static class BaseCartLineConnection extends Response<BaseCartLineConnection> {
        public BaseCartLineConnection(JsonObject fields) { super(fields); }
        public List<BaseCartLineEdge> getEdges() { return list("edges", BaseCartLineEdge::new); }
    }

    public static class BaseCartLineEdgeQuery extends Selection<BaseCartLineEdgeQuery> {
        BaseCartLineEdgeQuery(StringBuilder b) { super(b); }
        public BaseCartLineEdgeQuery node(Def<CartLineQuery> def) { return sub("node", CartLineQuery::new, def); }
    }

    public static class BaseCartLineEdge extends Response<BaseCartLineEdge> {
        public BaseCartLineEdge(JsonObject fields) { super(fields); }
        public CartLine getNode() { return obj("node", CartLine::new); }
    }

    public static class CartLineQuery extends Selection<CartLineQuery> {
        CartLineQuery(StringBuilder b) { super(b, "id"); }
        public CartLineQuery quantity() { return sel("quantity"); }
        public CartLineQuery merchandise(Def<MerchandiseQuery> def) { return sub("merchandise", MerchandiseQuery::new, def); }
        public CartLineQuery discountAllocations(Def<CartDiscountAllocationQuery> def) { return sub("discountAllocations", CartDiscountAllocationQuery::new, def); }
    }

    public static class CartLine extends NodeResponse<CartLine> {
        public CartLine(JsonObject fields) { super(fields); }
        public Integer getQuantity() { return json("quantity") == null ? null : json("quantity").getAsInt(); }
        public Merchandise getMerchandise() { return obj("merchandise", Merchandise::create); }
        public List<CartDiscountAllocation> getDiscountAllocations() { return list("discountAllocations", CartDiscountAllocation::create); }
    }

    public static class MerchandiseQuery extends Selection<MerchandiseQuery> {
        MerchandiseQuery(StringBuilder b) { super(b, "__typename"); }
        public MerchandiseQuery onProductVariant(Def<ProductVariantQuery> def) { return on("ProductVariant", ProductVariantQuery::new, def); }
    }

    public interface Merchandise {
        static Merchandise create(JsonObject fields) {
            // Any other __typename gives null in this stub, so getMerchandise is null for it,
            // whereas the SDK returns its unknown-merchandise object instead.
            return typeName(fields).equals("ProductVariant") ? new ProductVariant(fields) : null;
        }
    }

    public static class CartDiscountCodeQuery extends Selection<CartDiscountCodeQuery> {
        CartDiscountCodeQuery(StringBuilder b) { super(b); }
        public CartDiscountCodeQuery code() { return sel("code"); }
        public CartDiscountCodeQuery applicable() { return sel("applicable"); }
    }

    public static class CartDiscountCode extends Response<CartDiscountCode> {
        public CartDiscountCode(JsonObject fields) { super(fields); }
        public String getCode() { return str("code"); }
        public Boolean getApplicable() { return json("applicable") == null ? null : json("applicable").getAsBoolean(); }
    }

    public static class CartDiscountAllocationQuery extends Selection<CartDiscountAllocationQuery> {
        CartDiscountAllocationQuery(StringBuilder b) { super(b, "__typename"); }
        public CartDiscountAllocationQuery discountedAmount(Def<MoneyV2Query> def) { return sub("discountedAmount", MoneyV2Query::new, def); }
        public CartDiscountAllocationQuery onCartCodeDiscountAllocation(Def<CartCodeDiscountAllocationQuery> def) { return on("CartCodeDiscountAllocation", CartCodeDiscountAllocationQuery::new, def); }
    }

    public interface CartDiscountAllocation {
        MoneyV2 getDiscountedAmount();

        static CartDiscountAllocation create(JsonObject fields) {
            // An allocation of any other type gives null here and is dropped by list, whereas the
            // SDK keeps it as its unknown-allocation object.
            return typeName(fields).equals("CartCodeDiscountAllocation") ? new CartCodeDiscountAllocation(fields) : null;
        }
    }

    public static class CartCodeDiscountAllocationQuery extends Selection<CartCodeDiscountAllocationQuery> {
        CartCodeDiscountAllocationQuery(StringBuilder b) { super(b); }
        public CartCodeDiscountAllocationQuery code() { return sel("code"); }
    }

    public static class CartCodeDiscountAllocation extends Response<CartCodeDiscountAllocation> implements CartDiscountAllocation {
        public CartCodeDiscountAllocation(JsonObject fields) { super(fields); }
        public String getCode() { return str("code"); }
        public MoneyV2 getDiscountedAmount() { return obj("discountedAmount", MoneyV2::new); }
    }

    public static class CartInput extends InputObject<CartInput> {
        public CartInput setLines(List<CartLineInput> lines) { return set("lines", Input.optional(lines)); }
    }

    public static class CartLineInput extends InputObject<CartLineInput> {
        public CartLineInput(ID merchandiseId) { set("merchandiseId", Input.value(merchandiseId)); }
        public CartLineInput setQuantity(Integer quantity) { return set("quantity", Input.optional(quantity)); }
        public CartLineInput setSellingPlanId(ID sellingPlanId) { return set("sellingPlanId", Input.optional(sellingPlanId)); }
        public CartLineInput setAttributes(List<AttributeInput> attributes) { return set("attributes", Input.optional(attributes)); }
    }

    public static class CartLineUpdateInput extends InputObject<CartLineUpdateInput> {
        public CartLineUpdateInput(ID id) { set("id", Input.value(id)); }
        public CartLineUpdateInput setMerchandiseId(ID merchandiseId) { return set("merchandiseId", Input.optional(merchandiseId)); }
        public CartLineUpdateInput setQuantity(Integer quantity) { return set("quantity", Input.optional(quantity)); }
        public CartLineUpdateInput setSellingPlanId(ID sellingPlanId) { return set("sellingPlanId", Input.optional(sellingPlanId)); }
        public CartLineUpdateInput setAttributes(List<AttributeInput> attributes) { return set("attributes", Input.optional(attributes)); }
    }

    public static class AttributeInput extends InputObject<AttributeInput> {
        private final String key, value;
        public AttributeInput(String key, String value) { this.key = key; this.value = value; set("key", Input.value(key)).set("value", Input.value(value)); }
        public String getKey() { return key; }
        public String getValue() { return value; }
    }

    // ---------------------------------------------------------------- money, products

    public enum CurrencyCode { AUD, CAD, EUR, GBP, NZD, USD, UNKNOWN_VALUE }

    public static class MoneyV2Query extends Selection<MoneyV2Query> {
        MoneyV2Query(StringBuilder b) { super(b); }
        public MoneyV2Query amount() { return sel("amount"); }
        public MoneyV2Query currencyCode() { return sel("currencyCode"); }
    }

    public static class MoneyV2 extends Response<MoneyV2> {
        public MoneyV2(JsonObject fields) { super(fields); }
        public String getAmount() { return str("amount"); }

        /**
         * With the short CurrencyCode list in this stub, a code such as JPY reads as
         * UNKNOWN_VALUE, whereas the SDK's full enum returns JPY.
         */
        public CurrencyCode getCurrencyCode() {
            String code = str("currencyCode");
            if (code == null) return null;
            for (CurrencyCode value : CurrencyCode.values()) if (value.name().equals(code)) return value;
            return CurrencyCode.UNKNOWN_VALUE;
        }
    }

    public static class ProductVariantQuery extends Selection<ProductVariantQuery> {
        ProductVariantQuery(StringBuilder b) { super(b, "id"); }
        public ProductVariantQuery title() { return sel("title"); }
        public ProductVariantQuery price(Def<MoneyV2Query> def) { return sub("price", MoneyV2Query::new, def); }
        public ProductVariantQuery image(Def<ImageQuery> def) { return sub("image", ImageQuery::new, def); }
        public ProductVariantQuery product(Def<ProductQuery> def) { return sub("product", ProductQuery::new, def); }
        public ProductVariantQuery availableForSale() { return sel("availableForSale"); }
        public ProductVariantQuery compareAtPrice(Def<MoneyV2Query> def) { return sub("compareAtPrice", MoneyV2Query::new, def); }
        public ProductVariantQuery selectedOptions(Def<SelectedOptionQuery> def) { return sub("selectedOptions", SelectedOptionQuery::new, def); }
        public ProductVariantQuery sku() { return sel("sku"); }
    }

    public static class ProductVariant extends NodeResponse<ProductVariant> implements Merchandise {
        public ProductVariant(JsonObject fields) { super(fields); }
        public String getTitle() { return str("title"); }
        public MoneyV2 getPrice() { return obj("price", MoneyV2::new); }
        public Image getImage() { return obj("image", Image::new); }
        public Product getProduct() { return obj("product", Product::new); }
        public String getSku() { return str("sku"); }
    }

    public static class ProductQuery extends Selection<ProductQuery> {
        ProductQuery(StringBuilder b) { super(b, "id"); }
        public ProductQuery title() { return sel("title"); }
        public ProductQuery handle() { return sel("handle"); }
        public ProductQuery tags() { return sel("tags"); }
        public ProductQuery vendor() { return sel("vendor"); }
        public ProductQuery productType() { return sel("productType"); }
        public ProductQuery availableForSale() { return sel("availableForSale"); }
        public ProductQuery onlineStoreUrl() { return sel("onlineStoreUrl"); }
        public ProductQuery descriptionHtml() { return sel("descriptionHtml"); }
        public ProductQuery requiresSellingPlan() { return sel("requiresSellingPlan"); }
        public ProductQuery options(Def<ProductOptionQuery> def) { return sub("options", ProductOptionQuery::new, def); }
        public ProductQuery variants(Def<ConnectionArguments> argsDef, Def<ProductVariantConnectionQuery> def) { return conn("variants", argsDef, ProductVariantConnectionQuery::new, def); }
        public ProductQuery images(Def<ConnectionArguments> argsDef, Def<ImageConnectionQuery> def) { return conn("images", argsDef, ImageConnectionQuery::new, def); }
        public ProductQuery media(Def<ConnectionArguments> argsDef, Def<MediaConnectionQuery> def) { return conn("media", argsDef, MediaConnectionQuery::new, def); }
        public ProductQuery collections(Def<ConnectionArguments> argsDef, Def<CollectionConnectionQuery> def) { return conn("collections", argsDef, CollectionConnectionQuery::new, def); }
        public ProductQuery sellingPlanGroups(Def<ConnectionArguments> argsDef, Def<SellingPlanGroupConnectionQuery> def) { return conn("sellingPlanGroups", argsDef, SellingPlanGroupConnectionQuery::new, def); }
        public ProductQuery metafield(String namespace, String key, Def<MetafieldQuery> def) { return sub("metafield", MetafieldQuery::new, def, "namespace", namespace, "key", key); }
        public ProductQuery priceRange(Def<ProductPriceRangeQuery> def) { return sub("priceRange", ProductPriceRangeQuery::new, def); }
        public ProductQuery compareAtPriceRange(Def<ProductPriceRangeQuery> def) { return sub("compareAtPriceRange", ProductPriceRangeQuery::new, def); }
    }

    public static class Product extends NodeResponse<Product> {
        public Product(JsonObject fields) { super(fields); }
        public String getTitle() { return str("title"); }
        public ProductVariantConnection getVariants() { return obj("variants", ProductVariantConnection::new); }
    }

    public static class ProductVariantConnection extends Response<ProductVariantConnection> {
        public ProductVariantConnection(JsonObject fields) { super(fields); }
        public List<ProductVariantEdge> getEdges() { return list("edges", ProductVariantEdge::new); }
    }

    public static class ProductVariantEdge extends Response<ProductVariantEdge> {
        public ProductVariantEdge(JsonObject fields) { super(fields); }
        public ProductVariant getNode() { return obj("node", ProductVariant::new); }
    }

    public static class ImageQuery extends Selection<ImageQuery> {
        ImageQuery(StringBuilder b) { super(b); }
        public ImageQuery url() { return sel("url"); }
        public ImageQuery altText() { return sel("altText"); }
    }

    public static class Image extends Response<Image> {
        public Image(JsonObject fields) { super(fields); }
        public String getUrl() { return str("url"); }
    }


    public static class SelectedOptionQuery extends Selection<SelectedOptionQuery> {
        SelectedOptionQuery(StringBuilder b) { super(b); }
        public SelectedOptionQuery name() { return sel("name"); }
        public SelectedOptionQuery value() { return sel("value"); }
    }

    public static class ProductOptionQuery extends Selection<ProductOptionQuery> {
        ProductOptionQuery(StringBuilder b) { super(b, "id"); }
        public ProductOptionQuery name() { return sel("name"); }
        public ProductOptionQuery values() { return sel("values"); }
    }

    public static class PageInfoQuery extends Selection<PageInfoQuery> {
        PageInfoQuery(StringBuilder b) { super(b); }
        public PageInfoQuery hasNextPage() { return sel("hasNextPage"); }
    }

    /** The connection and edge queries of every paged field: pageInfo, edges, cursor and node. */
    public static class ConnectionQuery<T extends ConnectionQuery<T, E>, E> extends Selection<T> {
        private final Function<StringBuilder, E> edge;
        ConnectionQuery(StringBuilder b, Function<StringBuilder, E> edge) { super(b); this.edge = edge; }
        public T pageInfo(Def<PageInfoQuery> def) { return sub("pageInfo", PageInfoQuery::new, def); }
        public T edges(Def<E> def) { return sub("edges", edge, def); }
    }

    public static class EdgeQuery<T extends EdgeQuery<T, N>, N> extends Selection<T> {
        private final Function<StringBuilder, N> node;
        EdgeQuery(StringBuilder b, Function<StringBuilder, N> node) { super(b); this.node = node; }
        public T cursor() { return sel("cursor"); }
        public T node(Def<N> def) { return sub("node", node, def); }
    }

    public static class ProductVariantConnectionQuery extends ConnectionQuery<ProductVariantConnectionQuery, ProductVariantEdgeQuery> {
        ProductVariantConnectionQuery(StringBuilder b) { super(b, ProductVariantEdgeQuery::new); }
    }

    public static class ProductVariantEdgeQuery extends EdgeQuery<ProductVariantEdgeQuery, ProductVariantQuery> {
        ProductVariantEdgeQuery(StringBuilder b) { super(b, ProductVariantQuery::new); }
    }

    public static class ImageConnectionQuery extends ConnectionQuery<ImageConnectionQuery, ImageEdgeQuery> {
        ImageConnectionQuery(StringBuilder b) { super(b, ImageEdgeQuery::new); }
    }

    public static class ImageEdgeQuery extends EdgeQuery<ImageEdgeQuery, ImageQuery> {
        ImageEdgeQuery(StringBuilder b) { super(b, ImageQuery::new); }
    }

    public static class ProductConnectionQuery extends ConnectionQuery<ProductConnectionQuery, ProductEdgeQuery> {
        ProductConnectionQuery(StringBuilder b) { super(b, ProductEdgeQuery::new); }
    }

    public static class ProductEdgeQuery extends EdgeQuery<ProductEdgeQuery, ProductQuery> {
        ProductEdgeQuery(StringBuilder b) { super(b, ProductQuery::new); }
    }

    public static class CollectionConnectionQuery extends ConnectionQuery<CollectionConnectionQuery, CollectionEdgeQuery> {
        CollectionConnectionQuery(StringBuilder b) { super(b, CollectionEdgeQuery::new); }
    }

    public static class CollectionEdgeQuery extends EdgeQuery<CollectionEdgeQuery, CollectionQuery> {
        CollectionEdgeQuery(StringBuilder b) { super(b, CollectionQuery::new); }
    }

    public static class MediaConnectionQuery extends ConnectionQuery<MediaConnectionQuery, MediaEdgeQuery> {
        MediaConnectionQuery(StringBuilder b) { super(b, MediaEdgeQuery::new); }
    }

    public static class MediaEdgeQuery extends EdgeQuery<MediaEdgeQuery, MediaQuery> {
        MediaEdgeQuery(StringBuilder b) { super(b, MediaQuery::new); }
    }

    public static class MediaQuery extends Selection<MediaQuery> {
        MediaQuery(StringBuilder b) { super(b, "__typename"); }
        public MediaQuery onVideo(Def<VideoQuery> def) { return on("Video", VideoQuery::new, def); }
        public MediaQuery onExternalVideo(Def<ExternalVideoQuery> def) { return on("ExternalVideo", ExternalVideoQuery::new, def); }
    }

    public static class VideoQuery extends Selection<VideoQuery> {
        VideoQuery(StringBuilder b) { super(b, "id"); }
        public VideoQuery sources(Def<VideoSourceQuery> def) { return sub("sources", VideoSourceQuery::new, def); }
    }

    public static class VideoSourceQuery extends Selection<VideoSourceQuery> {
        VideoSourceQuery(StringBuilder b) { super(b); }
        public VideoSourceQuery mimeType() { return sel("mimeType"); }
        public VideoSourceQuery url() { return sel("url"); }
        public VideoSourceQuery height() { return sel("height"); }
        public VideoSourceQuery width() { return sel("width"); }
    }

    public static class ExternalVideoQuery extends Selection<ExternalVideoQuery> {
        ExternalVideoQuery(StringBuilder b) { super(b, "id"); }
        public ExternalVideoQuery originUrl() { return sel("originUrl"); }
    }

    public static class MetafieldQuery extends Selection<MetafieldQuery> {
        MetafieldQuery(StringBuilder b) { super(b, "id"); }
        public MetafieldQuery key() { return sel("key"); }
        public MetafieldQuery value() { return sel("value"); }
    }

    public static class ProductPriceRangeQuery extends Selection<ProductPriceRangeQuery> {
        ProductPriceRangeQuery(StringBuilder b) { super(b); }
        public ProductPriceRangeQuery minVariantPrice(Def<MoneyV2Query> def) { return sub("minVariantPrice", MoneyV2Query::new, def); }
        public ProductPriceRangeQuery maxVariantPrice(Def<MoneyV2Query> def) { return sub("maxVariantPrice", MoneyV2Query::new, def); }
    }

    public static class SellingPlanGroupConnectionQuery extends ConnectionQuery<SellingPlanGroupConnectionQuery, SellingPlanGroupEdgeQuery> {
        SellingPlanGroupConnectionQuery(StringBuilder b) { super(b, SellingPlanGroupEdgeQuery::new); }
    }

    public static class SellingPlanGroupEdgeQuery extends EdgeQuery<SellingPlanGroupEdgeQuery, SellingPlanGroupQuery> {
        SellingPlanGroupEdgeQuery(StringBuilder b) { super(b, SellingPlanGroupQuery::new); }
    }

    public static class SellingPlanGroupQuery extends Selection<SellingPlanGroupQuery> {
        SellingPlanGroupQuery(StringBuilder b) { super(b); }
        public SellingPlanGroupQuery sellingPlans(Def<ConnectionArguments> argsDef, Def<SellingPlanConnectionQuery> def) { return conn("sellingPlans", argsDef, SellingPlanConnectionQuery::new, def); }
    }

    public static class SellingPlanConnectionQuery extends ConnectionQuery<SellingPlanConnectionQuery, SellingPlanEdgeQuery> {
        SellingPlanConnectionQuery(StringBuilder b) { super(b, SellingPlanEdgeQuery::new); }
    }

    public static class SellingPlanEdgeQuery extends EdgeQuery<SellingPlanEdgeQuery, SellingPlanQuery> {
        SellingPlanEdgeQuery(StringBuilder b) { super(b, SellingPlanQuery::new); }
    }

    public static class SellingPlanQuery extends Selection<SellingPlanQuery> {
        SellingPlanQuery(StringBuilder b) { super(b); }
        public SellingPlanQuery id() { return sel("id"); }
        public SellingPlanQuery name() { return sel("name"); }
        public SellingPlanQuery priceAdjustments(Def<SellingPlanPriceAdjustmentQuery> def) { return sub("priceAdjustments", SellingPlanPriceAdjustmentQuery::new, def); }
    }

    public static class SellingPlanPriceAdjustmentQuery extends Selection<SellingPlanPriceAdjustmentQuery> {
        SellingPlanPriceAdjustmentQuery(StringBuilder b) { super(b); }
        public SellingPlanPriceAdjustmentQuery adjustmentValue(Def<SellingPlanPriceAdjustmentValueQuery> def) { return sub("adjustmentValue", SellingPlanPriceAdjustmentValueQuery::new, def); }
    }

    public static class SellingPlanPriceAdjustmentValueQuery extends Selection<SellingPlanPriceAdjustmentValueQuery> {
        SellingPlanPriceAdjustmentValueQuery(StringBuilder b) { super(b, "__typename"); }
        public SellingPlanPriceAdjustmentValueQuery onSellingPlanFixedAmountPriceAdjustment(Def<SellingPlanFixedAmountPriceAdjustmentQuery> def) { return on("SellingPlanFixedAmountPriceAdjustment", SellingPlanFixedAmountPriceAdjustmentQuery::new, def); }
        public SellingPlanPriceAdjustmentValueQuery onSellingPlanFixedPriceAdjustment(Def<SellingPlanFixedPriceAdjustmentQuery> def) { return on("SellingPlanFixedPriceAdjustment", SellingPlanFixedPriceAdjustmentQuery::new, def); }
        public SellingPlanPriceAdjustmentValueQuery onSellingPlanPercentagePriceAdjustment(Def<SellingPlanPercentagePriceAdjustmentQuery> def) { return on("SellingPlanPercentagePriceAdjustment", SellingPlanPercentagePriceAdjustmentQuery::new, def); }
    }

    public static class SellingPlanFixedAmountPriceAdjustmentQuery extends Selection<SellingPlanFixedAmountPriceAdjustmentQuery> {
        SellingPlanFixedAmountPriceAdjustmentQuery(StringBuilder b) { super(b); }
        public SellingPlanFixedAmountPriceAdjustmentQuery adjustmentAmount(Def<MoneyV2Query> def) { return sub("adjustmentAmount", MoneyV2Query::new, def); }
    }

    public static class SellingPlanFixedPriceAdjustmentQuery extends Selection<SellingPlanFixedPriceAdjustmentQuery> {
        SellingPlanFixedPriceAdjustmentQuery(StringBuilder b) { super(b); }
        public SellingPlanFixedPriceAdjustmentQuery price(Def<MoneyV2Query> def) { return sub("price", MoneyV2Query::new, def); }
    }

    public static class SellingPlanPercentagePriceAdjustmentQuery extends Selection<SellingPlanPercentagePriceAdjustmentQuery> {
        SellingPlanPercentagePriceAdjustmentQuery(StringBuilder b) { super(b); }
        public SellingPlanPercentagePriceAdjustmentQuery adjustmentPercentage() { return sel("adjustmentPercentage"); }
    }

    // ---------------------------------------------------------------- collection, customer, order, shop, country

    public static class CollectionQuery extends Selection<CollectionQuery> {
        CollectionQuery(StringBuilder b) { super(b, "id"); }
        public CollectionQuery title() { return sel("title"); }
        public CollectionQuery handle() { return sel("handle"); }
        public CollectionQuery metafield(String namespace, String key, Def<MetafieldQuery> def) { return sub("metafield", MetafieldQuery::new, def, "namespace", namespace, "key", key); }
        public CollectionQuery products(Def<ConnectionArguments> argsDef, Def<ProductConnectionQuery> def) { return conn("products", argsDef, ProductConnectionQuery::new, def); }
    }

    public static class CustomerUserErrorQuery extends Selection<CustomerUserErrorQuery> {
        CustomerUserErrorQuery(StringBuilder b) { super(b); }
        public CustomerUserErrorQuery field() { return sel("field"); }
        public CustomerUserErrorQuery message() { return sel("message"); }
        public CustomerUserErrorQuery code() { return sel("code"); }
    }

    public static class CustomerQuery extends Selection<CustomerQuery> {
        CustomerQuery(StringBuilder b) { super(b); }
        public CustomerQuery id() { return sel("id"); }
        public CustomerQuery email() { return sel("email"); }
        public CustomerQuery firstName() { return sel("firstName"); }
        public CustomerQuery lastName() { return sel("lastName"); }
        public CustomerQuery displayName() { return sel("displayName"); }
        public CustomerQuery phone() { return sel("phone"); }
        public CustomerQuery addresses(Def<ConnectionArguments> argsDef, Def<MailingAddressConnectionQuery> def) { return conn("addresses", argsDef, MailingAddressConnectionQuery::new, def); }
    }

    public static class MailingAddressConnectionQuery extends ConnectionQuery<MailingAddressConnectionQuery, MailingAddressEdgeQuery> {
        MailingAddressConnectionQuery(StringBuilder b) { super(b, MailingAddressEdgeQuery::new); }
    }

    public static class MailingAddressEdgeQuery extends EdgeQuery<MailingAddressEdgeQuery, MailingAddressQuery> {
        MailingAddressEdgeQuery(StringBuilder b) { super(b, MailingAddressQuery::new); }
    }

    public static class CustomerAccessTokenQuery extends Selection<CustomerAccessTokenQuery> {
        CustomerAccessTokenQuery(StringBuilder b) { super(b); }
        public CustomerAccessTokenQuery accessToken() { return sel("accessToken"); }
        public CustomerAccessTokenQuery expiresAt() { return sel("expiresAt"); }
    }

    public static class OrderQuery extends Selection<OrderQuery> {
        OrderQuery(StringBuilder b) { super(b, "id"); }
        public OrderQuery statusUrl() { return sel("statusUrl"); }
        public OrderQuery processedAt() { return sel("processedAt"); }
        public OrderQuery totalPrice(Def<MoneyV2Query> def) { return sub("totalPrice", MoneyV2Query::new, def); }
        public OrderQuery lineItems(Def<ConnectionArguments> argsDef, Def<OrderLineItemConnectionQuery> def) { return conn("lineItems", argsDef, OrderLineItemConnectionQuery::new, def); }
    }

    public static class Order extends NodeResponse<Order> {
        public Order(JsonObject fields) { super(fields); }
    }

    public static class OrderLineItemConnectionQuery extends ConnectionQuery<OrderLineItemConnectionQuery, OrderLineItemEdgeQuery> {
        OrderLineItemConnectionQuery(StringBuilder b) { super(b, OrderLineItemEdgeQuery::new); }
    }

    public static class OrderLineItemEdgeQuery extends EdgeQuery<OrderLineItemEdgeQuery, OrderLineItemQuery> {
        OrderLineItemEdgeQuery(StringBuilder b) { super(b, OrderLineItemQuery::new); }
    }

    public static class OrderLineItemQuery extends Selection<OrderLineItemQuery> {
        OrderLineItemQuery(StringBuilder b) { super(b); }
        public OrderLineItemQuery title() { return sel("title"); }
    }

    public static class ShopQuery extends Selection<ShopQuery> {
        ShopQuery(StringBuilder b) { super(b); }
        public ShopQuery name() { return sel("name"); }
        public ShopQuery primaryDomain(Def<DomainQuery> def) { return sub("primaryDomain", DomainQuery::new, def); }
        public ShopQuery shipsToCountries() { return sel("shipsToCountries"); }
    }

    public static class DomainQuery extends Selection<DomainQuery> {
        DomainQuery(StringBuilder b) { super(b); }
        public DomainQuery url() { return sel("url"); }
    }

    public static class CountryQuery extends Selection<CountryQuery> {
        CountryQuery(StringBuilder b) { super(b); }
        public CountryQuery isoCode() { return sel("isoCode"); }
        public CountryQuery currency(Def<CurrencyQuery> def) { return sub("currency", CurrencyQuery::new, def); }
    }

    public static class CurrencyQuery extends Selection<CurrencyQuery> {
        CurrencyQuery(StringBuilder b) { super(b); }
        public CurrencyQuery isoCode() { return sel("isoCode"); }
    }

    /**
     * This stub lists only these eight countries, so any other ISO code, such as JP, reads back as
     * UNKNOWN_VALUE and cannot be sent, whereas the generated enum names every country the API
     * knows.
     */
    public enum CountryCode { AU, CA, DE, FR, GB, IE, NZ, US, UNKNOWN_VALUE }

    // ---------------------------------------------------------------- checkout

    /** node(id): the fragments of the node types a caller reads. */
    public static class NodeQuery extends Selection<NodeQuery> {
        NodeQuery(StringBuilder b) { super(b, "__typename", "id"); }
        public NodeQuery onCheckout(Def<CheckoutQuery> def) { return on("Checkout", CheckoutQuery::new, def); }
        public NodeQuery onPayment(Def<PaymentQuery> def) { return on("Payment", PaymentQuery::new, def); }

        static Node create(JsonObject fields) {
            // Only Checkout and Payment are read here. Any other node, such as a Product fetched
            // through node(id), makes getNode return null, whereas the SDK builds the matching
            // class or its unknown-node object.
            switch (typeName(fields)) {
                case "Checkout": return new Checkout(fields);
                case "Payment": return new Payment(fields);
                default: return null;
            }
        }
    }

    /** The payload of every checkout mutation. */
    public static class CheckoutPayloadQuery extends Selection<CheckoutPayloadQuery> {
        CheckoutPayloadQuery(StringBuilder b) { super(b); }
        public CheckoutPayloadQuery checkout(Def<CheckoutQuery> def) { return sub("checkout", CheckoutQuery::new, def); }
        public CheckoutPayloadQuery checkoutUserErrors(Def<CheckoutUserErrorQuery> def) { return sub("checkoutUserErrors", CheckoutUserErrorQuery::new, def); }
        public CheckoutPayloadQuery userErrors(Def<CheckoutUserErrorQuery> def) { return sub("userErrors", CheckoutUserErrorQuery::new, def); }
        public CheckoutPayloadQuery payment(Def<PaymentQuery> def) { return sub("payment", PaymentQuery::new, def); }
        public CheckoutPayloadQuery queueToken() { return sel("queueToken"); }
    }

    public static class CheckoutPayload extends Response<CheckoutPayload> {
        public CheckoutPayload(JsonObject fields) { super(fields); }
        public Checkout getCheckout() { return obj("checkout", Checkout::new); }
        public List<CheckoutUserError> getCheckoutUserErrors() { return list("checkoutUserErrors", CheckoutUserError::new); }
        public List<CheckoutUserError> getUserErrors() { return list("userErrors", CheckoutUserError::new); }
        public Payment getPayment() { return obj("payment", Payment::new); }
        public String getQueueToken() { return str("queueToken"); }
    }

    /**
     * A code not in this short list, such as BLANK, reads as UNKNOWN_VALUE here, whereas the SDK's
     * generated enum names it.
     */
    public enum CheckoutErrorCode { ALREADY_COMPLETED, DISCOUNT_NOT_FOUND, GIFT_CARD_UNUSABLE, INVALID, NOT_SUPPORTED, THROTTLED_DURING_CHECKOUT, UNKNOWN_VALUE }

    public static class CheckoutUserErrorQuery extends Selection<CheckoutUserErrorQuery> {
        CheckoutUserErrorQuery(StringBuilder b) { super(b); }
        public CheckoutUserErrorQuery field() { return sel("field"); }
        public CheckoutUserErrorQuery message() { return sel("message"); }
        public CheckoutUserErrorQuery code() { return sel("code"); }
    }

    public static class CheckoutUserError extends Response<CheckoutUserError> {
        public CheckoutUserError(JsonObject fields) { super(fields); }
        public String getMessage() { return str("message"); }
        public CheckoutErrorCode getCode() { return enumValue("code", CheckoutErrorCode.class); }
    }

    public static class CheckoutQuery extends Selection<CheckoutQuery> {
        CheckoutQuery(StringBuilder b) { super(b, "id"); }
        public CheckoutQuery ready() { return sel("ready"); }
        public CheckoutQuery requiresShipping() { return sel("requiresShipping"); }
        public CheckoutQuery taxesIncluded() { return sel("taxesIncluded"); }
        public CheckoutQuery email() { return sel("email"); }
        public CheckoutQuery note() { return sel("note"); }
        public CheckoutQuery webUrl() { return sel("webUrl"); }
        public CheckoutQuery currencyCode() { return sel("currencyCode"); }
        public CheckoutQuery discountApplications(Def<ConnectionArguments> argsDef, Def<DiscountApplicationConnectionQuery> def) { return conn("discountApplications", argsDef, DiscountApplicationConnectionQuery::new, def); }
        public CheckoutQuery shippingDiscountAllocations(Def<DiscountAllocationQuery> def) { return sub("shippingDiscountAllocations", DiscountAllocationQuery::new, def); }
        public CheckoutQuery appliedGiftCards(Def<AppliedGiftCardQuery> def) { return sub("appliedGiftCards", AppliedGiftCardQuery::new, def); }
        public CheckoutQuery shippingAddress(Def<MailingAddressQuery> def) { return sub("shippingAddress", MailingAddressQuery::new, def); }
        public CheckoutQuery shippingLine(Def<ShippingRateQuery> def) { return sub("shippingLine", ShippingRateQuery::new, def); }
        public CheckoutQuery lineItems(Def<ConnectionArguments> argsDef, Def<CheckoutLineItemConnectionQuery> def) { return conn("lineItems", argsDef, CheckoutLineItemConnectionQuery::new, def); }
        public CheckoutQuery subtotalPrice(Def<MoneyV2Query> def) { return sub("subtotalPrice", MoneyV2Query::new, def); }
        public CheckoutQuery totalTax(Def<MoneyV2Query> def) { return sub("totalTax", MoneyV2Query::new, def); }
        public CheckoutQuery totalPrice(Def<MoneyV2Query> def) { return sub("totalPrice", MoneyV2Query::new, def); }
        public CheckoutQuery paymentDue(Def<MoneyV2Query> def) { return sub("paymentDue", MoneyV2Query::new, def); }
        public CheckoutQuery totalDuties(Def<MoneyV2Query> def) { return sub("totalDuties", MoneyV2Query::new, def); }
        public CheckoutQuery availableShippingRates(Def<AvailableShippingRatesQuery> def) { return sub("availableShippingRates", AvailableShippingRatesQuery::new, def); }
        public CheckoutQuery buyerIdentity(Def<CheckoutBuyerIdentityQuery> def) { return sub("buyerIdentity", CheckoutBuyerIdentityQuery::new, def); }
    }

    public static class Checkout extends NodeResponse<Checkout> {
        public Checkout(JsonObject fields) { super(fields); }
        public Boolean getReady() { return bool("ready"); }
        public Boolean getRequiresShipping() { return bool("requiresShipping"); }
        public Boolean getTaxesIncluded() { return bool("taxesIncluded"); }
        public Boolean getTaxExempt() { return bool("taxExempt"); }
        public String getEmail() { return str("email"); }
        public String getNote() { return str("note"); }
        public String getWebUrl() { return str("webUrl"); }
        public CurrencyCode getCurrencyCode() { return enumValue("currencyCode", CurrencyCode.class); }
        public DiscountApplicationConnection getDiscountApplications() { return obj("discountApplications", DiscountApplicationConnection::new); }
        public List<DiscountAllocation> getShippingDiscountAllocations() { return list("shippingDiscountAllocations", DiscountAllocation::new); }
        public List<AppliedGiftCard> getAppliedGiftCards() { return list("appliedGiftCards", AppliedGiftCard::new); }
        public MailingAddress getShippingAddress() { return obj("shippingAddress", MailingAddress::new); }
        public ShippingRate getShippingLine() { return obj("shippingLine", ShippingRate::new); }
        public CheckoutLineItemConnection getLineItems() { return obj("lineItems", CheckoutLineItemConnection::new); }
        public MoneyV2 getSubtotalPrice() { return obj("subtotalPrice", MoneyV2::new); }
        public MoneyV2 getTotalTax() { return obj("totalTax", MoneyV2::new); }
        public MoneyV2 getTotalPrice() { return obj("totalPrice", MoneyV2::new); }
        public MoneyV2 getPaymentDue() { return obj("paymentDue", MoneyV2::new); }
        public MoneyV2 getTotalDuties() { return obj("totalDuties", MoneyV2::new); }
        public AvailableShippingRates getAvailableShippingRates() { return obj("availableShippingRates", AvailableShippingRates::new); }
        public CheckoutBuyerIdentity getBuyerIdentity() { return obj("buyerIdentity", CheckoutBuyerIdentity::new); }
        public Order getOrder() { return obj("order", Order::new); }
    }

    public static class CheckoutBuyerIdentityQuery extends Selection<CheckoutBuyerIdentityQuery> {
        CheckoutBuyerIdentityQuery(StringBuilder b) { super(b); }
        public CheckoutBuyerIdentityQuery countryCode() { return sel("countryCode"); }
    }

    public static class CheckoutBuyerIdentity extends Response<CheckoutBuyerIdentity> {
        public CheckoutBuyerIdentity(JsonObject fields) { super(fields); }
        public CountryCode getCountryCode() { return enumValue("countryCode", CountryCode.class); }
    }

    public static class CheckoutLineItemConnectionQuery extends ConnectionQuery<CheckoutLineItemConnectionQuery, CheckoutLineItemEdgeQuery> {
        CheckoutLineItemConnectionQuery(StringBuilder b) { super(b, CheckoutLineItemEdgeQuery::new); }
    }

    public static class CheckoutLineItemEdgeQuery extends EdgeQuery<CheckoutLineItemEdgeQuery, CheckoutLineItemQuery> {
        CheckoutLineItemEdgeQuery(StringBuilder b) { super(b, CheckoutLineItemQuery::new); }
    }

    public static class CheckoutLineItemConnection extends Response<CheckoutLineItemConnection> {
        public CheckoutLineItemConnection(JsonObject fields) { super(fields); }
        public List<CheckoutLineItemEdge> getEdges() { return list("edges", CheckoutLineItemEdge::new); }
    }

    public static class CheckoutLineItemEdge extends Response<CheckoutLineItemEdge> {
        public CheckoutLineItemEdge(JsonObject fields) { super(fields); }
        public CheckoutLineItem getNode() { return obj("node", CheckoutLineItem::new); }
    }

    public static class CheckoutLineItemQuery extends Selection<CheckoutLineItemQuery> {
        CheckoutLineItemQuery(StringBuilder b) { super(b, "id"); }
        public CheckoutLineItemQuery title() { return sel("title"); }
        public CheckoutLineItemQuery quantity() { return sel("quantity"); }
        public CheckoutLineItemQuery variant(Def<ProductVariantQuery> def) { return sub("variant", ProductVariantQuery::new, def); }
        public CheckoutLineItemQuery discountAllocations(Def<DiscountAllocationQuery> def) { return sub("discountAllocations", DiscountAllocationQuery::new, def); }
        public CheckoutLineItemQuery customAttributes(Def<AttributeQuery> def) { return sub("customAttributes", AttributeQuery::new, def); }
    }

    public static class CheckoutLineItem extends NodeResponse<CheckoutLineItem> {
        public CheckoutLineItem(JsonObject fields) { super(fields); }
        public Integer getQuantity() { return integer("quantity"); }
        public ProductVariant getVariant() { return obj("variant", ProductVariant::new); }
        public List<DiscountAllocation> getDiscountAllocations() { return list("discountAllocations", DiscountAllocation::new); }
    }

    public static class AttributeQuery extends Selection<AttributeQuery> {
        AttributeQuery(StringBuilder b) { super(b); }
        public AttributeQuery key() { return sel("key"); }
        public AttributeQuery value() { return sel("value"); }
    }

    public enum DiscountApplicationTargetType { LINE_ITEM, SHIPPING_LINE, UNKNOWN_VALUE }

    public static class DiscountApplicationConnectionQuery extends ConnectionQuery<DiscountApplicationConnectionQuery, DiscountApplicationEdgeQuery> {
        DiscountApplicationConnectionQuery(StringBuilder b) { super(b, DiscountApplicationEdgeQuery::new); }
    }

    public static class DiscountApplicationEdgeQuery extends EdgeQuery<DiscountApplicationEdgeQuery, DiscountApplicationQuery> {
        DiscountApplicationEdgeQuery(StringBuilder b) { super(b, DiscountApplicationQuery::new); }
    }

    public static class DiscountApplicationConnection extends Response<DiscountApplicationConnection> {
        public DiscountApplicationConnection(JsonObject fields) { super(fields); }
        public List<DiscountApplicationEdge> getEdges() { return list("edges", DiscountApplicationEdge::new); }
    }

    public static class DiscountApplicationEdge extends Response<DiscountApplicationEdge> {
        public DiscountApplicationEdge(JsonObject fields) { super(fields); }
        public DiscountApplication getNode() { return obj("node", DiscountApplication::create); }
    }

    public static class DiscountApplicationQuery extends Selection<DiscountApplicationQuery> {
        DiscountApplicationQuery(StringBuilder b) { super(b, "__typename"); }
        public DiscountApplicationQuery onDiscountCodeApplication(Def<DiscountCodeApplicationQuery> def) { return on("DiscountCodeApplication", DiscountCodeApplicationQuery::new, def); }
        public DiscountApplicationQuery onManualDiscountApplication(Def<TitledDiscountApplicationQuery> def) { return on("ManualDiscountApplication", TitledDiscountApplicationQuery::new, def); }
        public DiscountApplicationQuery onScriptDiscountApplication(Def<TitledDiscountApplicationQuery> def) { return on("ScriptDiscountApplication", TitledDiscountApplicationQuery::new, def); }
        public DiscountApplicationQuery onAutomaticDiscountApplication(Def<TitledDiscountApplicationQuery> def) { return on("AutomaticDiscountApplication", TitledDiscountApplicationQuery::new, def); }
    }

    public interface DiscountApplication {
        static DiscountApplication create(JsonObject fields) {
            // Any other application type gives null here, so DiscountApplicationEdge.getNode and
            // DiscountAllocation.getDiscountApplication return null for it, whereas the SDK
            // returns its unknown-application object.
            switch (typeName(fields)) {
                case "DiscountCodeApplication": return new DiscountCodeApplication(fields);
                case "ManualDiscountApplication": return new ManualDiscountApplication(fields);
                case "ScriptDiscountApplication": return new ScriptDiscountApplication(fields);
                case "AutomaticDiscountApplication": return new AutomaticDiscountApplication(fields);
                default: return null;
            }
        }
    }

    public static class DiscountCodeApplicationQuery extends Selection<DiscountCodeApplicationQuery> {
        DiscountCodeApplicationQuery(StringBuilder b) { super(b); }
        public DiscountCodeApplicationQuery code() { return sel("code"); }
        public DiscountCodeApplicationQuery applicable() { return sel("applicable"); }
        public DiscountCodeApplicationQuery targetType() { return sel("targetType"); }
    }

    public static class DiscountCodeApplication extends Response<DiscountCodeApplication> implements DiscountApplication {
        public DiscountCodeApplication(JsonObject fields) { super(fields); }
        public String getCode() { return str("code"); }
        public Boolean getApplicable() { return bool("applicable"); }
        public DiscountApplicationTargetType getTargetType() { return enumValue("targetType", DiscountApplicationTargetType.class); }
    }

    /** The selection of the manual, script and automatic applications, which share their fields. */
    public static class TitledDiscountApplicationQuery extends Selection<TitledDiscountApplicationQuery> {
        TitledDiscountApplicationQuery(StringBuilder b) { super(b); }
        public TitledDiscountApplicationQuery title() { return sel("title"); }
        public TitledDiscountApplicationQuery targetType() { return sel("targetType"); }
        public TitledDiscountApplicationQuery targetSelection() { return sel("targetSelection"); }
    }

    public abstract static class TitledDiscountApplication<T extends TitledDiscountApplication<T>> extends Response<T> implements DiscountApplication {
        TitledDiscountApplication(JsonObject fields) { super(fields); }
        public String getTitle() { return str("title"); }
    }

    public static class ManualDiscountApplication extends TitledDiscountApplication<ManualDiscountApplication> {
        public ManualDiscountApplication(JsonObject fields) { super(fields); }
    }

    public static class ScriptDiscountApplication extends TitledDiscountApplication<ScriptDiscountApplication> {
        public ScriptDiscountApplication(JsonObject fields) { super(fields); }
    }

    public static class AutomaticDiscountApplication extends TitledDiscountApplication<AutomaticDiscountApplication> {
        public AutomaticDiscountApplication(JsonObject fields) { super(fields); }
    }

    public static class DiscountAllocationQuery extends Selection<DiscountAllocationQuery> {
        DiscountAllocationQuery(StringBuilder b) { super(b); }
        public DiscountAllocationQuery allocatedAmount(Def<MoneyV2Query> def) { return sub("allocatedAmount", MoneyV2Query::new, def); }
        public DiscountAllocationQuery discountApplication(Def<DiscountApplicationQuery> def) { return sub("discountApplication", DiscountApplicationQuery::new, def); }
    }

    public static class DiscountAllocation extends Response<DiscountAllocation> {
        public DiscountAllocation(JsonObject fields) { super(fields); }
        public MoneyV2 getAllocatedAmount() { return obj("allocatedAmount", MoneyV2::new); }
        public DiscountApplication getDiscountApplication() { return obj("discountApplication", DiscountApplication::create); }
    }

    public static class AppliedGiftCardQuery extends Selection<AppliedGiftCardQuery> {
        AppliedGiftCardQuery(StringBuilder b) { super(b, "id"); }
        public AppliedGiftCardQuery balance(Def<MoneyV2Query> def) { return sub("balance", MoneyV2Query::new, def); }
        public AppliedGiftCardQuery amountUsed(Def<MoneyV2Query> def) { return sub("amountUsed", MoneyV2Query::new, def); }
        public AppliedGiftCardQuery presentmentAmountUsed(Def<MoneyV2Query> def) { return sub("presentmentAmountUsed", MoneyV2Query::new, def); }
        public AppliedGiftCardQuery lastCharacters() { return sel("lastCharacters"); }
    }

    public static class AppliedGiftCard extends NodeResponse<AppliedGiftCard> {
        public AppliedGiftCard(JsonObject fields) { super(fields); }
        public MoneyV2 getPresentmentAmountUsed() { return obj("presentmentAmountUsed", MoneyV2::new); }
    }

    public static class MailingAddressQuery extends Selection<MailingAddressQuery> {
        MailingAddressQuery(StringBuilder b) { super(b, "id"); }
        public MailingAddressQuery firstName() { return sel("firstName"); }
        public MailingAddressQuery lastName() { return sel("lastName"); }
        public MailingAddressQuery phone() { return sel("phone"); }
        public MailingAddressQuery address1() { return sel("address1"); }
        public MailingAddressQuery address2() { return sel("address2"); }
        public MailingAddressQuery city() { return sel("city"); }
        public MailingAddressQuery country() { return sel("country"); }
        public MailingAddressQuery countryCodeV2() { return sel("countryCodeV2"); }
        public MailingAddressQuery province() { return sel("province"); }
        public MailingAddressQuery provinceCode() { return sel("provinceCode"); }
        public MailingAddressQuery zip() { return sel("zip"); }
    }

    public static class MailingAddress extends NodeResponse<MailingAddress> {
        public MailingAddress(JsonObject fields) { super(fields); }
        public String getFirstName() { return str("firstName"); }
        public String getLastName() { return str("lastName"); }
        public String getPhone() { return str("phone"); }
        public String getAddress1() { return str("address1"); }
        public String getAddress2() { return str("address2"); }
        public String getCity() { return str("city"); }
        public String getCountry() { return str("country"); }
        public CountryCode getCountryCodeV2() { return enumValue("countryCodeV2", CountryCode.class); }
        public String getProvince() { return str("province"); }
        public String getProvinceCode() { return str("provinceCode"); }
        public String getZip() { return str("zip"); }
    }

    public static class ShippingRateQuery extends Selection<ShippingRateQuery> {
        ShippingRateQuery(StringBuilder b) { super(b); }
        public ShippingRateQuery handle() { return sel("handle"); }
        public ShippingRateQuery title() { return sel("title"); }
        public ShippingRateQuery price(Def<MoneyV2Query> def) { return sub("price", MoneyV2Query::new, def); }
    }

    public static class ShippingRate extends Response<ShippingRate> {
        public ShippingRate(JsonObject fields) { super(fields); }
        public String getHandle() { return str("handle"); }
        public String getTitle() { return str("title"); }
        public MoneyV2 getPrice() { return obj("price", MoneyV2::new); }
    }

    public static class AvailableShippingRatesQuery extends Selection<AvailableShippingRatesQuery> {
        AvailableShippingRatesQuery(StringBuilder b) { super(b); }
        public AvailableShippingRatesQuery ready() { return sel("ready"); }
        public AvailableShippingRatesQuery shippingRates(Def<ShippingRateQuery> def) { return sub("shippingRates", ShippingRateQuery::new, def); }
    }

    public static class AvailableShippingRates extends Response<AvailableShippingRates> {
        public AvailableShippingRates(JsonObject fields) { super(fields); }
        public Boolean getReady() { return bool("ready"); }
        public List<ShippingRate> getShippingRates() { return list("shippingRates", ShippingRate::new); }
    }

    public static class PaymentQuery extends Selection<PaymentQuery> {
        PaymentQuery(StringBuilder b) { super(b, "id"); }
        public PaymentQuery idempotencyKey() { return sel("idempotencyKey"); }
        public PaymentQuery ready() { return sel("ready"); }
        public PaymentQuery test() { return sel("test"); }
        public PaymentQuery nextActionUrl() { return sel("nextActionUrl"); }
        public PaymentQuery errorMessage() { return sel("errorMessage"); }
        public PaymentQuery amount(Def<MoneyV2Query> def) { return sub("amount", MoneyV2Query::new, def); }
        public PaymentQuery transaction(Def<TransactionQuery> def) { return sub("transaction", TransactionQuery::new, def); }
        public PaymentQuery checkout(Def<CheckoutQuery> def) { return sub("checkout", CheckoutQuery::new, def); }
        public PaymentQuery creditCard(Def<CreditCardQuery> def) { return sub("creditCard", CreditCardQuery::new, def); }
    }

    public static class Payment extends NodeResponse<Payment> {
        public Payment(JsonObject fields) { super(fields); }
        public Boolean getReady() { return bool("ready"); }
        public String getNextActionUrl() { return str("nextActionUrl"); }
        public String getErrorMessage() { return str("errorMessage"); }
        public Checkout getCheckout() { return obj("checkout", Checkout::new); }
    }

    public static class TransactionQuery extends Selection<TransactionQuery> {
        TransactionQuery(StringBuilder b) { super(b); }
        public TransactionQuery statusV2() { return sel("statusV2"); }
        public TransactionQuery kind() { return sel("kind"); }
    }

    public static class CreditCardQuery extends Selection<CreditCardQuery> {
        CreditCardQuery(StringBuilder b) { super(b); }
        public CreditCardQuery firstDigits() { return sel("firstDigits"); }
        public CreditCardQuery lastDigits() { return sel("lastDigits"); }
        public CreditCardQuery maskedNumber() { return sel("maskedNumber"); }
        public CreditCardQuery brand() { return sel("brand"); }
        public CreditCardQuery firstName() { return sel("firstName"); }
        public CreditCardQuery lastName() { return sel("lastName"); }
        public CreditCardQuery expiryMonth() { return sel("expiryMonth"); }
        public CreditCardQuery expiryYear() { return sel("expiryYear"); }
    }

    // ---------------------------------------------------------------- checkout inputs

    public static class CheckoutCreateInput extends InputObject<CheckoutCreateInput> {
        public CheckoutCreateInput setEmail(String email) { return set("email", Input.optional(email)); }
        public CheckoutCreateInput setLineItems(List<CheckoutLineItemInput> lineItems) { return set("lineItems", Input.optional(lineItems)); }
        public CheckoutCreateInput setCustomAttributes(List<AttributeInput> customAttributes) { return set("customAttributes", Input.optional(customAttributes)); }
    }

    /** Kotlin callers assign customAttributes as a property, so it has a getter and a void setter. */
    public static class CheckoutLineItemInput extends InputObject<CheckoutLineItemInput> {
        public CheckoutLineItemInput(Integer quantity, ID variantId) { set("quantity", Input.value(quantity)).set("variantId", Input.value(variantId)); }
        @SuppressWarnings("unchecked")
        public List<AttributeInput> getCustomAttributes() { return (List<AttributeInput>) value("customAttributes"); }
        public void setCustomAttributes(List<AttributeInput> customAttributes) { set("customAttributes", Input.optional(customAttributes)); }
    }

    /** Its fields are assigned as Kotlin properties of Input values (noteInput = Input.value(...)). */
    public static class CheckoutAttributesUpdateV2Input extends InputObject<CheckoutAttributesUpdateV2Input> {
        @SuppressWarnings("unchecked")
        public Input<String> getNoteInput() { return (Input<String>) input("note"); }
        public void setNoteInput(Input<String> note) { set("note", note); }
        @SuppressWarnings("unchecked")
        public Input<List<AttributeInput>> getCustomAttributesInput() { return (Input<List<AttributeInput>>) input("customAttributes"); }
        public void setCustomAttributesInput(Input<List<AttributeInput>> customAttributes) { set("customAttributes", customAttributes); }
        @SuppressWarnings("unchecked")
        public Input<Boolean> getAllowPartialAddressesInput() { return (Input<Boolean>) input("allowPartialAddresses"); }
        public void setAllowPartialAddressesInput(Input<Boolean> allowPartialAddresses) { set("allowPartialAddresses", allowPartialAddresses); }
    }

    public static class MailingAddressInput extends InputObject<MailingAddressInput> {
        public MailingAddressInput setFirstName(String value) { return set("firstName", Input.optional(value)); }
        public MailingAddressInput setLastName(String value) { return set("lastName", Input.optional(value)); }
        public MailingAddressInput setPhone(String value) { return set("phone", Input.optional(value)); }
        public MailingAddressInput setAddress1(String value) { return set("address1", Input.optional(value)); }
        public MailingAddressInput setAddress2(String value) { return set("address2", Input.optional(value)); }
        public MailingAddressInput setCity(String value) { return set("city", Input.optional(value)); }
        public MailingAddressInput setProvince(String value) { return set("province", Input.optional(value)); }
        public MailingAddressInput setCountry(String value) { return set("country", Input.optional(value)); }
        public MailingAddressInput setZip(String value) { return set("zip", Input.optional(value)); }
    }

    public static class MoneyInput extends InputObject<MoneyInput> {
        public MoneyInput(String amount, CurrencyCode currencyCode) { set("amount", Input.value(amount)).set("currencyCode", Input.value(currencyCode)); }
    }

    public static class CreditCardPaymentInputV2 extends InputObject<CreditCardPaymentInputV2> {
        public CreditCardPaymentInputV2(MoneyInput paymentAmount, String idempotencyKey, MailingAddressInput billingAddress, String vaultId) {
            set("paymentAmount", Input.value(paymentAmount)).set("idempotencyKey", Input.value(idempotencyKey))
                .set("billingAddress", Input.value(billingAddress)).set("vaultId", Input.value(vaultId));
        }
    }
}
