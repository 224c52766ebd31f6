package co.belvirex.app.utils.repositories.shopifystore

import co.belvirex.commondomain.global.BelvirexConfiguration

private const val CULTURE_KINGS_STORE = "culturekings"
private const val DRESS_BARN_STORE = "dressbarn"

object ShopifyStoreRepository {
    val isCultureKings: Boolean
        get() = BelvirexConfiguration.app?.shopifyStore == CULTURE_KINGS_STORE

    fun isDressBarn(): Boolean = BelvirexConfiguration.app?.shopifyStore == DRESS_BARN_STORE
}
