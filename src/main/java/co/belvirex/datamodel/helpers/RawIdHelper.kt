package co.belvirex.datamodel.helpers

import com.shopify.graphql.support.Node

private const val GID_PREFIX = "gid://shopify/"

/**
 * Converts between raw ids ("123") and global ids ("gid://shopify/Product/123").
 */
object RawIdHelper : RawIdHelperInterface {

    override fun toRawCheckoutId(id: String) = rawId(id)

    fun toRawCollectionId(id: String) = rawId(id)

    fun toProductId(id: String) = globalId("Product", id)

    fun toVariantId(id: String) = globalId("ProductVariant", id)

    fun toLineItemId(id: String?) = globalId("CartLine", id.orEmpty())

    override fun rawId(productUrl: Node) = rawId(productUrl.id.toString())

    // A global id keeps its last path segment, without a query such as "?key=".
    private fun rawId(id: String) = id.substringAfterLast('/').substringBefore('?')

    private fun globalId(type: String, id: String) = "$GID_PREFIX$type/${rawId(id)}"
}
