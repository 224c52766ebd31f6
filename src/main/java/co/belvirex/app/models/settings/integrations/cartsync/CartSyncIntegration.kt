package co.belvirex.app.models.settings.integrations.cartsync

import co.belvirex.app.models.settings.integrations.Integration

/**
 * The cart-sync service that keeps a device's cart on the server; endpoint is its base URL.
 */
data class CartSyncIntegration(
    override val enabled: Boolean = false,
    val endpoint: String? = null
) : Integration()
