/*
 * Checks that AppUpdateInfoHelper.awaitUpdateInfo takes a Play Core task and returns a function
 * that, given a success and a failure callback, passes the task's outcome to exactly one of them.
 * Two tasks are tried: one from FakeAppUpdateManager reporting update version 42, and one already
 * failed.
 */
package co.belvirex.app.utils.helpers

import android.os.Looper
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.UpdateAvailability
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUpdateInfoHelperTest {

    @Test
    fun routesTheTaskSuccessAndFailureToTheirCallbacks() {
        // The fake manager reports an update with available version code 42, which the assertions
        // read back.
        val playStore = FakeAppUpdateManager(RuntimeEnvironment.getApplication()).apply { setUpdateAvailable(42) }
        val infos = mutableListOf<AppUpdateInfo>()
        val errors = mutableListOf<Exception>()
        val failure = IllegalStateException("Play Store not reachable")

        // awaitUpdateInfo returns a function, which is called at once with the two callbacks.
        AppUpdateInfoHelper().awaitUpdateInfo(playStore.appUpdateInfo)({ infos += it }, { errors += it })
        AppUpdateInfoHelper().awaitUpdateInfo(Tasks.forException(failure))({ infos += it }, { errors += it })
        // Task listeners added without an executor are delivered on the main thread, so nothing
        // reaches the lists until the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle()

        // single() also shows that the failed task added nothing to infos.
        assertEquals(UpdateAvailability.UPDATE_AVAILABLE, infos.single().updateAvailability())
        assertEquals(42, infos.single().availableVersionCode())
        // The exact exception instance given to Tasks.forException reaches the failure callback.
        assertEquals(listOf(failure), errors)
    }
}
