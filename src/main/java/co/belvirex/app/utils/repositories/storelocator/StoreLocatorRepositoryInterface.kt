package co.belvirex.app.utils.repositories.storelocator

interface StoreLocatorRepositoryInterface {
    val isEnabled: Boolean
    suspend fun init()
}
