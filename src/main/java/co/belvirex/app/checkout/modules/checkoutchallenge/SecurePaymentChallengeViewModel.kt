/*
 * Converts the repository's challenge-url stream into a "challenge finished" signal: each null or
 * empty url emits Unit, and non-empty urls emit nothing.
 */
package co.belvirex.app.checkout.modules.checkoutchallenge

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface

class SecurePaymentChallengeViewModel(
    checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository,
) : ViewModel() {

    private val challengeFinishedMediatorLiveData = MediatorLiveData<Unit>()
    val challengeFinishedLiveData: LiveData<Unit> = challengeFinishedMediatorLiveData

    init {
        // The source is observed only while challengeFinishedLiveData has an active observer;
        // postValue can merge rapid successive emissions into one delivery.
        challengeFinishedMediatorLiveData.addSource(checkoutRepository.showSecurePaymentChallengeLiveData) { url ->
            if (url.isNullOrEmpty()) {
                // challenge will be finished when the secure challenge is not present
                challengeFinishedMediatorLiveData.postValue(Unit)
            }
        }
    }

}
