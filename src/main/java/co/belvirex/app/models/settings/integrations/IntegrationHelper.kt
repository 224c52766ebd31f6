/*
 * Turns the configuration's raw integration JSON objects into typed Integration objects, choosing
 * the class from each object's "key" field.
 */
package co.belvirex.app.models.settings.integrations

import co.belvirex.app.models.settings.integrations.algolia.AlgoliaIntegration
import co.belvirex.app.models.settings.integrations.cartsync.CartSyncIntegration
import co.belvirex.app.models.settings.integrations.giftcard.AptosGiftCardIntegration
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.integrations.IntegrationValues
import com.google.gson.Gson

object IntegrationHelper {
    private val gson = Gson()

    /**
     * Maps each known key to the class Gson reads that entry into; a new integration type needs an
     * entry here.
     */
    private val integrationTypes = mapOf(
        IntegrationValues.ALGOLIA.value to AlgoliaIntegration::class.java,
        IntegrationValues.APTOS_GIFT_CARD.value to AptosGiftCardIntegration::class.java,
        IntegrationValues.CART_SYNC.value to CartSyncIntegration::class.java
    )

    /**
     * The settings' integrations in their order; entries with an unknown key are left out.
     */
    fun getIntegrationsFromSettings(): List<Integration> {
        // No settings gives an empty list; an entry without a key, or with a key missing from the
        // map, is dropped.
        return BelvirexConfiguration.settings?.integrations.orEmpty().mapNotNull { json ->
            integrationTypes[json.get("key")?.asString]?.let { gson.fromJson(json, it) }
        }
    }
}
