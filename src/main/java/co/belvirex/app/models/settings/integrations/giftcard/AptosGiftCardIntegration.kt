/*
 * The gift card integration: whether it is enabled, and its endpoint.
 */
package co.belvirex.app.models.settings.integrations.giftcard

import co.belvirex.app.models.settings.integrations.Integration

data class AptosGiftCardIntegration(
    override val enabled: Boolean = false,
    val endpoint: String? = null
) : Integration()
