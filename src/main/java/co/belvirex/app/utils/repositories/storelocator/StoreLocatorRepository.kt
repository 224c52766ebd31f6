package co.belvirex.app.utils.repositories.storelocator

import co.belvirex.app.models.storelocator.Store
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.integrations.IntegrationValues

// The cart items' attribute that names the pickup store.
private const val PICKUP_STORE_ATTRIBUTE = "_pickup_store_id"

/**
 * The application's store locator integration, read at start-up (with its storePickup switch), and the
 * store the customer picked for pickup.
 */
object StoreLocatorRepository : StoreLocatorRepositoryInterface {
    override var isEnabled: Boolean = false
        private set

    override var isStorePickupEnabled: Boolean = false
        private set

    var selectedStore: Store? = null
        private set

    override val hasSelectedStore: Boolean get() = selectedStore != null

    override suspend fun init() {
        val integration = BelvirexConfiguration.settings?.integrations.orEmpty().firstOrNull {
            it.get("key")?.asString == IntegrationValues.STORE_LOCATOR.value && it.get("enabled")?.asBoolean == true
        }
        isEnabled = integration != null
        isStorePickupEnabled = integration?.get("storePickup")?.asBoolean == true
    }

    override suspend fun updateSelectedStore(store: Store?) {
        selectedStore = store
    }

    // The cart's items carry the pickup store; null takes it off them.
    override suspend fun updateCartItems(store: Store?) = CartRepository.addCustomAttributeToAllProducts(PICKUP_STORE_ATTRIBUTE, store?.id)
}
