package co.belvirex.app.utils.helpers

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat

class NotificationManagerHelper {
    /** Notifications are allowed for the app and none of its channels is blocked. */
    fun areNotificationsFullyEnabled(context: Context): Boolean {
        val manager = NotificationManagerCompat.from(context)
        return manager.areNotificationsEnabled() &&
            manager.notificationChannels.none { it.importance == NotificationManager.IMPORTANCE_NONE }
    }
}
