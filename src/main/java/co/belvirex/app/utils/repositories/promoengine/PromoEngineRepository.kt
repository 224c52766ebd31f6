package co.belvirex.app.utils.repositories.promoengine

import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.integrations.IntegrationValues

/**
 * The promo engine's needs of the Storefront queries.
 */
object PromoEngineRepository {
    /** Promotions go by collection, so products come with their collections while the promo engine is enabled. */
    val queryCollectionsWithProducts: Boolean
        get() = BelvirexConfiguration.settings?.integrations.orEmpty().any {
            it.get("key")?.asString == IntegrationValues.PROMO_ENGINE.value && it.get("enabled")?.asBoolean == true
        }
}
