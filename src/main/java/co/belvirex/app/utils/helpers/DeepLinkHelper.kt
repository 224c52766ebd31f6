package co.belvirex.app.utils.helpers

import android.content.Intent
import android.net.Uri
import co.belvirex.app.models.ResolvedDeepLink

/**
 * Reads the app's deep links: "<scheme>://products/<id>?variant=<id>", "<scheme>://collections/<id>"
 * and "<scheme>://cart", or the same paths under https://<deep link host>/.
 */
class DeepLinkHelper(
    private val buildConfigUtil: BuildConfigUtil = BuildConfigUtil(),
    preferencesHelper: PreferencesHelperInterface = PreferencesHelper.instance
) {
    /** What the launch intent's link points at; null without a link of the app. */
    fun validateDeepLink(intent: Intent): ResolvedDeepLink? {
        val uri = intent.data ?: return null
        val segments = when {
            uri.scheme == buildConfigUtil.deepLinkScheme -> listOfNotNull(uri.host) + uri.pathSegments
            uri.scheme in setOf("http", "https") && uri.host == buildConfigUtil.deepLinkHost -> uri.pathSegments
            else -> return null
        }
        return resolve(uri, segments)
    }

    private fun resolve(uri: Uri, segments: List<String>): ResolvedDeepLink? {
        val id = segments.getOrNull(1)
        return when (segments.firstOrNull()) {
            "products" -> id?.let { ResolvedDeepLink(productId = it, variantId = uri.getQueryParameter("variant")) }
            "collections" -> id?.let { ResolvedDeepLink(collectionId = it) }
            "cart" -> ResolvedDeepLink(showCart = true)
            else -> null
        }
    }

    /** The next screen's data for a resolved link: its ids under the launch intent's keys. */
    fun buildIntentDataFromResolvedDeepLink(resolvedDeepLink: ResolvedDeepLink?): Map<String, String> {
        resolvedDeepLink ?: return emptyMap()
        return listOfNotNull(
            resolvedDeepLink.productId?.let { "product_id" to it },
            resolvedDeepLink.variantId?.let { "variant_id" to it },
            resolvedDeepLink.collectionId?.let { "collection_id" to it },
            ("showCart" to "true").takeIf { resolvedDeepLink.showCart }
        ).toMap()
    }
}
