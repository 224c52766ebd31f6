/*
 * The points balance and two redemption flags; checkRedemption recomputes
 * hasRewardToApplyLiveData, which callers may also write.
 */
package co.belvirex.app.utils.repositories.loyalty

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

interface LoyaltyRepositoryInterface {
    val pointsBalanceLiveData: LiveData<Int>
    val canRedeemRewardsLiveData: LiveData<Boolean>
    val hasRewardToApplyLiveData: MutableLiveData<Boolean>
    fun checkRedemption()
}
