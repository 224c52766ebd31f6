package co.belvirex.app.utils.repositories.giftengine

import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.global.BelvirexConfigurationInterface
import co.belvirex.commondomain.integrations.IntegrationValues

/** The promo engine's gifts with purchase, as its integration sets them up. */
class GiftEngineRepository(private val configuration: BelvirexConfigurationInterface = BelvirexConfiguration) {
    private val integration
        get() = configuration.settings?.integrations.orEmpty().firstOrNull {
            it.get("key")?.asString == IntegrationValues.PROMO_ENGINE.value && it.get("enabled")?.asBoolean == true
        }

    val isEnabled: Boolean get() = integration != null

    // The banner that announces the gift in the cart, when the integration has one.
    fun getCartBannerImageUrl(): String? = integration?.get("cartBannerImageUrl")?.takeIf { it.isJsonPrimitive }?.asString
}
