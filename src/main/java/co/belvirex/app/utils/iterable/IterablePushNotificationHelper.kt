// STAND-IN for the Iterable SDK's push handling (push SDK, not available here): an Iterable push
// that opens the app hands its intent over here.
package co.belvirex.app.utils.iterable

import android.content.Intent

class IterablePushNotificationHelper {
    fun isIterableEnabled() = pendingIntent != null

    fun provideIterableIntent(): Intent = pendingIntent ?: Intent()

    companion object {
        /** The intent of the Iterable push that opened the app, if any. */
        var pendingIntent: Intent? = null
    }
}
