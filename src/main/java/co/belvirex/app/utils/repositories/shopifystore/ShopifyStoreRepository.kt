/*
 * Tells which Shopify store the configured app belongs to by comparing BelvirexConfiguration's
 * shopifyStore with fixed handles; each check reads the configuration again and is false while no
 * app is set.
 */
package co.belvirex.app.utils.repositories.shopifystore

import co.belvirex.app.R
import co.belvirex.commondomain.global.BelvirexConfiguration

/**
 * Compared exactly, so a different case or extra spaces never match.
 */
private const val CULTURE_KINGS_STORE = "culturekings"
private const val DRESS_BARN_STORE = "dressbarn"

object ShopifyStoreRepository : ShopifyStoreRepositoryInterface {
    override val isCultureKings: Boolean
        get() = BelvirexConfiguration.app?.shopifyStore == CULTURE_KINGS_STORE

    // That store calls its cart a bag.
    override val myCartRes: Int
        get() = if (isCultureKings) R.string.my_bag else R.string.my_cart

    /**
     * Not on ShopifyStoreRepositoryInterface, so callers typed by the interface cannot reach it.
     */
    fun isDressBarn(): Boolean = BelvirexConfiguration.app?.shopifyStore == DRESS_BARN_STORE
}
