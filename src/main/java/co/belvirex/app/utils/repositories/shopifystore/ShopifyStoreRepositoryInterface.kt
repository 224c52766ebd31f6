/*
 * A store-specific switch and the string resource that titles the cart.
 */
package co.belvirex.app.utils.repositories.shopifystore

interface ShopifyStoreRepositoryInterface {
    val isCultureKings: Boolean
    val myCartRes: Int
}
