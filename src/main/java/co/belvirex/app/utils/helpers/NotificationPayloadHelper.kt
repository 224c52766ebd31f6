package co.belvirex.app.utils.helpers

import android.os.Bundle
import co.belvirex.datamodel.helpers.RawIdHelper
import org.json.JSONObject

/**
 * The next screen a push notification names, read from the launch intent's extras or from the
 * JSON a Parse push carries in "com.parse.Data".
 */
class NotificationPayloadHelper(private val extras: Bundle) {
    private val parseData: JSONObject? =
        extras.getString("com.parse.Data")?.let { runCatching { JSONObject(it) }.getOrNull() }

    val showCart: Boolean
        get() = value("show_cart")?.toBoolean() == true

    fun getProductId(): String? = value("product_id")

    fun getVariantId(): String? = value("variant_id")

    // A collection may come as a global id ("gid://shopify/Collection/5"); its raw id is "5".
    fun getCollectionRawId(): String? = value("collection_id")?.let { RawIdHelper.toRawCollectionId(it) }

    private fun value(key: String): String? =
        (extras.get(key)?.toString() ?: parseData?.opt(key)?.toString())?.takeIf { it.isNotBlank() }
}
