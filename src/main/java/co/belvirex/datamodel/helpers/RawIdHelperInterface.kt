/*
 * Declares how ids and GraphQL nodes are turned into raw ids.
 */
package co.belvirex.datamodel.helpers

import com.shopify.graphql.support.Node

interface RawIdHelperInterface {
    fun toRawCheckoutId(id: String): String
    fun rawId(productUrl: Node): String
}
