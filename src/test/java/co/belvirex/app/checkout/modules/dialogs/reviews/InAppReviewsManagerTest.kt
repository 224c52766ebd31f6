/*
 * Tests InAppReviewsManager.requestReviewFlow with Play Core's FakeReviewManager and hand-written
 * ReviewManager implementations. It counts success callbacks, collects failure messages and reads
 * the seen-dialog flag from shared preferences. review() idles the main looper so Task listeners
 * have run before the assertions.
 */
package co.belvirex.app.checkout.modules.dialogs.reviews

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.testing.FakeReviewManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InAppReviewsManagerTest {
    /**
     * JUnit 4 creates a new instance for each test, so the activity, counter and failure list
     * start fresh every time.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private var reviewed = 0
    private val failures = mutableListOf<String?>()

    /**
     * The flag defaults to false when it has never been written.
     */
    private fun hasSeenDialog() = activity.getSharedPreferences("belvirex_preferences", Context.MODE_PRIVATE)
        .getBoolean("has_seen_in_app_review_dialog", false)

    private fun review(manager: ReviewManager) {
        InAppReviewsManager(activity, manager).requestReviewFlow(activity, { reviewed++ }, { failures += it })
        // Task listeners registered without an executor run on the main thread, so idling here
        // delivers the callbacks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun finishedFlowRecordsTheDialogAsSeenAndCallsSuccess() {
        review(FakeReviewManager(activity))

        assertEquals(1, reviewed)
        assertTrue(failures.isEmpty())
        assertTrue(hasSeenDialog())
    }

    @Test
    fun failedRequestReportsItsMessage() {
        val error = ReviewException(-1)
        review(object : ReviewManager {
            override fun requestReviewFlow(): Task<ReviewInfo> = Tasks.forException(error)
            // Throwing here makes any launch after a failed request fail the test.
            override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> =
                throw AssertionError("no flow after a failed request")
        })

        assertEquals(listOf(error.message), failures)
        assertEquals(0, reviewed)
        assertFalse(hasSeenDialog())
    }

    @Test
    fun aFlowThatFailsToLaunchStillEndsInSuccessOnly() {
        val fake = FakeReviewManager(activity)
        // Delegating to the fake keeps requestReviewFlow working while only the launch fails;
        // success is still reported and the flag is still written.
        review(object : ReviewManager by fake {
            override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> = Tasks.forException(ReviewException(-1))
        })

        assertEquals(1, reviewed)
        assertTrue(failures.isEmpty())
        assertTrue(hasSeenDialog())
    }
}
