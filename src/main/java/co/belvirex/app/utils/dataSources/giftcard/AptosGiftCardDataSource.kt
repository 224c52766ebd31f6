/*
 * Redeems a gift card through an Aptos middleware endpoint taken from the integration settings.
 * The constructor splits the endpoint into a base URL and path. The Retrofit client is built
 * lazily from the base URL on first use, and each request posts to the endpoint's last path
 * segment. processGiftCard checks that the integration is enabled and a PIN was given, builds a
 * payload from the cart, and turns any call failure or unsuccessful response into a UserException
 * with a generic message.
 */
package co.belvirex.app.utils.dataSources.giftcard

import co.belvirex.app.R
import co.belvirex.app.models.giftcard.requests.AptosGiftCardRequest
import co.belvirex.app.models.giftcard.requests.AptosGiftCardRequestId
import co.belvirex.app.models.giftcard.requests.AptosGiftCardRequestSku
import co.belvirex.app.models.giftcard.responses.AptosGiftCardResponse
import co.belvirex.app.models.settings.integrations.IntegrationHelper
import co.belvirex.app.models.settings.integrations.giftcard.AptosGiftCardIntegration
import co.belvirex.app.utils.helpers.RealAndroidUri
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.services.AptosGiftCardService
import co.belvirex.datamodel.helpers.RawIdHelper
import co.belvirex.datamodel.helpers.RawIdHelperInterface
import co.belvirex.utilities.LogInterface
import co.belvirex.utilities.Logger
import co.belvirex.utilities.extensions.kotlin.orFalse
import co.belvirex.utilities.helpers.AndroidUriProvider
import co.belvirex.utilities.helpers.BaseUrlAndPath

/**
 * Gift card data source for Aptos middleware implementations
 */
class AptosGiftCardDataSource(
    private val retrofitHelper: RetrofitHelper = RetrofitHelper,
    private val cartRepository: CartRepositoryInterface = CartRepository,
    private val rawIdHelper: RawIdHelperInterface = RawIdHelper,
    private val logger: LogInterface = Logger,
    androidUriProvider: AndroidUriProvider = RealAndroidUri()
) : GiftCardIntegrationDataSource {

    companion object {

        /**
         * This re-reads the settings on every access, so each redemption sees the current enabled
         * state.
         */
        val isEnabled: Boolean
            get() = aptosGiftCardIntegration?.enabled.orFalse()

        private val aptosGiftCardIntegration: AptosGiftCardIntegration?
            get() {
                val integrationsFromSettings = IntegrationHelper.getIntegrationsFromSettings()

                // Only an enabled Aptos integration matches, and a disabled one yields null, which
                // makes isEnabled false and the endpoint null.
                return integrationsFromSettings.firstOrNull {
                    it is AptosGiftCardIntegration && it.enabled
                } as? AptosGiftCardIntegration
            }
    }

    /**
     * Null when no enabled integration with an endpoint exists at construction, in which case
     * aptosClient stays null and redemption fails with the generic gift card error.
     */
    private val endpointBaseUrlAndPath: BaseUrlAndPath?

    override val isPinRequired: Boolean
        get() = true

    /**
     * The endpoint is captured once here, whereas isEnabled is checked on every redemption, so the
     * two can disagree if settings change after construction.
     */
    init {
        val endpoint = aptosGiftCardIntegration?.endpoint

        endpointBaseUrlAndPath = if (endpoint != null) {
            androidUriProvider.getBaseUrlAndPath(endpoint)
        } else {
            null
        }
    }

    /**
     * Built on first access only, so a later settings change does not rebuild it.
     */
    private val aptosClient: AptosGiftCardService? by lazy {
        endpointBaseUrlAndPath?.baseUrl?.let {
            retrofitHelper.createClient(
                it,
                null,
                "X-Authorization"
            ).create(AptosGiftCardService::class.java)
        }
    }

    /**
     * Calls the middleware for redemption of the card to process the gift card payment
     *
     * @exception co.belvirex.app.utils.pokos.UserException when there's an error with processing the card
     */
    @Throws(UserException::class)
    override suspend fun processGiftCard(giftCardNumber: String, giftCardPin: String?): String? {

        // A disabled integration returns null without contacting the middleware or checking the
        // PIN.
        if (!isEnabled)
            return null

        // Both null and empty PINs are rejected before any network work, matching isPinRequired
        // being true.
        if (giftCardPin.isNullOrEmpty())
            throw UserException(messageId = R.string.cart_gift_card_no_pin)

        // Falls back to an empty path when the endpoint has no last segment or no endpoint was
        // resolved.
        val apiPath = endpointBaseUrlAndPath?.lastPathSegment ?: ""
        val requestBody = aptosRequest(giftCardNumber, giftCardPin)
        var response: AptosGiftCardResponse? = null

        // Exceptions are logged and swallowed, and the resulting null response takes the generic
        // error path below.
        try {
            response = aptosClient?.processGiftCard(apiPath = apiPath, requestBody = requestBody)
        } catch (e: Exception) {
            logger.logError(Logger.getTAG(this), "Error calling Aptos middleware", e)
        }

        // A null client, a thrown call and an unsuccessful reply all end in the same user-facing
        // error.
        if (response == null || !response.successful) {
            throw UserException(messageId = R.string.common_error_generic_gift_card)
        }

        return response.giftCardNumber
    }

    /**
     * Generates a redemption payload compatible with the Aptos Middleware for gift card redemption
     */
    private fun aptosRequest(giftCardNumber: String, giftCardPin: String): AptosGiftCardRequest {
        // Products are grouped by raw id so their counts add up, so two entries of one product
        // with counts 1 and 2 become a single line item with quantity 3.
        val lineItems = cartRepository.products
            .groupBy { rawIdHelper.rawId(productUrl = it.product) }
            .map { AptosGiftCardRequestId(id = it.key, quantity = it.value.sumBy { product -> product.count }) }
        // Unlike lineItems, the SKU list is not merged, so repeated variants appear as separate
        // entries.
        val lineItemsBySku = cartRepository.products
            .map { AptosGiftCardRequestSku(sku = it.variant.sku, quantity = it.count) }

        return AptosGiftCardRequest(giftCardNumber, giftCardPin, lineItems, lineItemsBySku)
    }
}
