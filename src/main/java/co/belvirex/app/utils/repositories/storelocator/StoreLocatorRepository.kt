package co.belvirex.app.utils.repositories.storelocator

import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.integrations.IntegrationValues

/** Whether the application's store locator integration is on, read at start-up. */
object StoreLocatorRepository : StoreLocatorRepositoryInterface {
    override var isEnabled: Boolean = false
        private set

    override suspend fun init() {
        isEnabled = BelvirexConfiguration.settings?.integrations.orEmpty().any {
            it.get("key")?.asString == IntegrationValues.STORE_LOCATOR.value && it.get("enabled")?.asBoolean == true
        }
    }
}
