/*
 * The store locator switches and the pickup store; StoreLocatorRepository keeps both flags false
 * until init reads the configuration.
 */
package co.belvirex.app.utils.repositories.storelocator

import co.belvirex.app.models.storelocator.Store

interface StoreLocatorRepositoryInterface {
    val isEnabled: Boolean
    val isStorePickupEnabled: Boolean
    val hasSelectedStore: Boolean
    suspend fun init()
    suspend fun updateSelectedStore(store: Store?)
    suspend fun updateCartItems(store: Store?)
}
