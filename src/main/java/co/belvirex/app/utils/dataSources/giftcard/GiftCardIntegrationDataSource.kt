package co.belvirex.app.utils.dataSources.giftcard

import co.belvirex.app.utils.pokos.UserException

/**
 * A gift card provider integrated outside the store: it redeems a card and gives the store gift card to apply.
 */
interface GiftCardIntegrationDataSource {
    val isPinRequired: Boolean

    /** The store gift card number to apply, or null when the integration is off. */
    @Throws(UserException::class)
    suspend fun processGiftCard(giftCardNumber: String, giftCardPin: String?): String?
}
