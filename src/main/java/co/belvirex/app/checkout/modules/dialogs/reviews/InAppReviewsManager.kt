package co.belvirex.app.checkout.modules.dialogs.reviews

import android.app.Activity
import android.content.Context
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.PreferencesHelperInterface
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

class InAppReviewsManager(
    context: Context,
    private val manager: ReviewManager = ReviewManagerFactory.create(context),
    private val preferencesHelper: PreferencesHelperInterface = PreferencesHelper.getInstance()
) {

    /**
     * Success leads to launching the review flow. A failed request reports once through onFailure;
     * a launched flow ends in onSuccessReviewed, whether or not it failed.
     */
    fun requestReviewFlow(
        activity: Activity,
        onSuccessReviewed: () -> Unit,
        onFailure: (errorMessage: String?) -> Unit,
    ) {
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // Read only after isSuccessful, because reading the result of a failed task
                // throws.
                val reviewInfo: ReviewInfo = task.result
                makeAReview(activity, reviewInfo, onSuccessReviewed)
            } else {
                val exception = task.exception
                // Only these two exception types pass on their message. Any other failure reports
                // null.
                val errorMessage = if (exception is ReviewException || exception is RuntimeExecutionException) {
                    exception.message
                } else {
                    null
                }
                onFailure(errorMessage)
            }
        }
    }

    private fun makeAReview(
        activity: Activity,
        reviewInfo: ReviewInfo,
        onSuccessReviewed: () -> Unit
    ) {
        // Needs the ReviewInfo from a successful requestReviewFlow.
        val flow = manager.launchReviewFlow(activity, reviewInfo)
        flow.addOnCompleteListener {
            // The flow has finished. The API does not indicate whether the user
            // reviewed or not, or even whether the review dialog was shown. Thus, no
            // matter the result, we continue our app flow.
            // Record that the user has seen the dialog, whether or not a review was left.
            preferencesHelper.setHasSeenInAppReviewDialog(true)
            // Called whether or not the dialog was shown or a review was left.
            onSuccessReviewed()
        }
    }

}
