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

        <R> R obj(String field, Function<JsonObject, R> type) {
            return json(field) == null ? null : type.apply(json(field).getAsJsonObject());
        }

        /** The list's items of a known type; unknown union or interface members are left out. */
        <R> List<R> list(String field, Function<JsonObject, R> type) {
            if (json(field) == null) return null;
            List<R> items = new ArrayList<>();
            for (JsonElement item : (JsonArray) json(field)) {
                R value = type.apply(item.getAsJsonObject());
                if (value != null) items.add(value);
            }
            return items;
        }

        @Override
        public boolean unwrapsToObject(String key) {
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
    }

    public static class QueryRoot extends Response<QueryRoot> {
        public QueryRoot(JsonObject fields) { super(fields); }
        public Cart getCart() { return obj("cart", Cart::new); }
    }

    public static class MutationQuery extends Selection<MutationQuery> {
        MutationQuery(StringBuilder b) { super(b); }
        public MutationQuery cartCreate(CartInput input, Def<CartPayloadQuery> def) { return sub("cartCreate", CartPayloadQuery::new, def, "input", input); }
        public MutationQuery cartLinesAdd(ID cartId, List<CartLineInput> lines, Def<CartPayloadQuery> def) { return sub("cartLinesAdd", CartPayloadQuery::new, def, "cartId", cartId, "lines", lines); }
        public MutationQuery cartLinesRemove(ID cartId, List<ID> lineIds, Def<CartPayloadQuery> def) { return sub("cartLinesRemove", CartPayloadQuery::new, def, "cartId", cartId, "lineIds", lineIds); }
        public MutationQuery cartLinesUpdate(ID cartId, List<CartLineUpdateInput> lines, Def<CartPayloadQuery> def) { return sub("cartLinesUpdate", CartPayloadQuery::new, def, "cartId", cartId, "lines", lines); }
        public MutationQuery cartDiscountCodesUpdate(ID cartId, List<String> discountCodes, Def<CartPayloadQuery> def) { return sub("cartDiscountCodesUpdate", CartPayloadQuery::new, def, "cartId", cartId, "discountCodes", discountCodes); }
    }

    public static class Mutation extends Response<Mutation> {
        public Mutation(JsonObject fields) { super(fields); }
        public CartPayload getCartCreate() { return obj("cartCreate", CartPayload::new); }
        public CartPayload getCartLinesAdd() { return obj("cartLinesAdd", CartPayload::new); }
        public CartPayload getCartLinesRemove() { return obj("cartLinesRemove", CartPayload::new); }
        public CartPayload getCartLinesUpdate() { return obj("cartLinesUpdate", CartPayload::new); }
        public CartPayload getCartDiscountCodesUpdate() { return obj("cartDiscountCodesUpdate", CartPayload::new); }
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
    }

    public static class Product extends NodeResponse<Product> {
        public Product(JsonObject fields) { super(fields); }
        public String getTitle() { return str("title"); }
    }

    public static class ImageQuery extends Selection<ImageQuery> {
        ImageQuery(StringBuilder b) { super(b); }
        public ImageQuery url() { return sel("url"); }
    }

    public static class Image extends Response<Image> {
        public Image(JsonObject fields) { super(fields); }
        public String getUrl() { return str("url"); }
    }

    // ---------------------------------------------------------------- checkout

    public static class CheckoutLineItem extends NodeResponse<CheckoutLineItem> {
        public CheckoutLineItem(JsonObject fields) { super(fields); }
        public Integer getQuantity() { return json("quantity") == null ? null : json("quantity").getAsInt(); }
        public ProductVariant getVariant() { return obj("variant", ProductVariant::new); }
    }
}
