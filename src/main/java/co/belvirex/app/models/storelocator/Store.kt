package co.belvirex.app.models.storelocator

/** A store the customer can pick an order up from. */
data class Store(val id: String, val name: String? = null)
