/*
 * Adapts a Play Core update-info task to plain callbacks: awaitUpdateInfo returns a function that
 * registers listeners only when called, so each call adds another listener pair.
 */
package co.belvirex.app.utils.helpers

import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo

/**
 * Holds no state, so one instance can serve any number of tasks.
 */
class AppUpdateInfoHelper {
    // Routes the task's success and failure results to the given callbacks.
    fun awaitUpdateInfo(taskAppUpdateInfo: Task<AppUpdateInfo>): ((AppUpdateInfo) -> Unit, (Exception) -> Unit) -> Unit =
        { success: (AppUpdateInfo) -> Unit, failure: (Exception) -> Unit ->
            taskAppUpdateInfo.addOnSuccessListener { updateInfo -> success(updateInfo) }
            taskAppUpdateInfo.addOnFailureListener { exception -> failure(exception) }
        }
}
