package co.belvirex.app.initializers

import android.content.Context
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.helpers.BuildConfigUtil
import com.shopify.buy3.GraphClient

/**
 * Builds the Storefront GraphClient from the shop settings and hands it to ShopifyHelper.
 */
class ShopifyInitializer(private val buildConfigUtil: BuildConfigUtil = BuildConfigUtil()) {
    fun init(context: Context) {
        ShopifyHelper.graphClient = GraphClient.build(
            context = context,
            shopDomain = buildConfigUtil.shopifyStoreUrl,
            accessToken = buildConfigUtil.shopifyStorefrontAccessToken
        )
    }
}
