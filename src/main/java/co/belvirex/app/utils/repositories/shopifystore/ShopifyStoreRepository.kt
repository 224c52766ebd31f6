package co.belvirex.app.utils.repositories.shopifystore

import co.belvirex.commondomain.global.BelvirexConfiguration

private const val CULTURE_KINGS_STORE = "culturekings"

object ShopifyStoreRepository {
    val isCultureKings: Boolean
        get() = BelvirexConfiguration.app?.shopifyStore == CULTURE_KINGS_STORE
}
