package co.belvirex.app.cart.utils.usecases

import co.belvirex.app.models.settings.integrations.IntegrationHelper
import co.belvirex.app.models.settings.integrations.giftcard.AptosGiftCardIntegration
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.global.BelvirexConfigurationInterface
import co.belvirex.utilities.extensions.kotlin.orTrue

/** Which of the cart's discount code and gift card buttons the application offers. */
class ShowDiscountAndGiftCardsUseCase(private val configuration: BelvirexConfigurationInterface = BelvirexConfiguration) {
    // Discount codes are offered unless the theme turns them off.
    fun areDiscountsEnabled(): Boolean = configuration.themeOptions?.isDiscountCodeEnabledCart.orTrue()

    // Gift cards need an enabled gift card integration.
    fun areGiftCardsEnabled(): Boolean =
        IntegrationHelper.getIntegrationsFromSettings().any { it is AptosGiftCardIntegration && it.enabled }
}
