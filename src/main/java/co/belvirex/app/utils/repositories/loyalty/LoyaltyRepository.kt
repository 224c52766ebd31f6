package co.belvirex.app.utils.repositories.loyalty

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.global.BelvirexConfigurationInterface
import co.belvirex.commondomain.integrations.IntegrationValues

private val LOYALTY_INTEGRATIONS = listOf(IntegrationValues.LOYALTY_LION, IntegrationValues.LOYALTY_SMILE_ENTERPRISE, IntegrationValues.LOYALTY_SWELL).map { it.value }

/**
 * The customer's loyalty points under the enabled loyalty integration: rewards can be redeemed once the
 * balance reaches the integration's cheapest reward (minimumRedeemPoints).
 */
class LoyaltyRepository(private val configuration: BelvirexConfigurationInterface = BelvirexConfiguration) : LoyaltyRepositoryInterface {
    override val pointsBalanceLiveData = MutableLiveData(0)

    override val canRedeemRewardsLiveData: LiveData<Boolean> = pointsBalanceLiveData.map { balance ->
        minimumRedeemPoints?.let { balance >= it } ?: false
    }

    override val hasRewardToApplyLiveData = MutableLiveData(false)

    private val minimumRedeemPoints: Int?
        get() = configuration.settings?.integrations.orEmpty().firstOrNull {
            it.get("key")?.asString in LOYALTY_INTEGRATIONS && it.get("enabled")?.asBoolean == true
        }?.get("minimumRedeemPoints")?.asInt

    // A reward the balance can pay for is offered to apply to the cart.
    override fun checkRedemption() {
        hasRewardToApplyLiveData.value = minimumRedeemPoints?.let { (pointsBalanceLiveData.value ?: 0) >= it } ?: false
    }
}

/** The loyalty feature of the app: the customer's points and rewards. */
class LoyaltyFeature(val loyaltyRepository: LoyaltyRepositoryInterface = LoyaltyRepository())
