/*
 * Keeps the product ids listed by the first enabled integration whose key is
 * IntegrationValues.RECHARGE; isEnabled reads the configuration on every call, while productIds
 * changes only when init runs.
 */
package co.belvirex.app.utils.repositories.subscriptions

import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.integrations.IntegrationValues
import com.google.gson.JsonObject

/** The products sold as subscriptions through the application's Recharge integration. */
object SubscriptionProductsRepository {
    var productIds: Set<String> = emptySet()
        private set

    private val integration: JsonObject?
        get() = BelvirexConfiguration.settings?.integrations.orEmpty().firstOrNull {
            it.get("key")?.asString == IntegrationValues.RECHARGE.value && it.get("enabled")?.asBoolean == true
        }

    fun isEnabled() = integration != null

    suspend fun init() {
        // A missing integration or productIds array gives an empty set; duplicate ids collapse
        // into one.
        productIds = integration?.getAsJsonArray("productIds")?.map { it.asString }.orEmpty().toSet()
    }
}
