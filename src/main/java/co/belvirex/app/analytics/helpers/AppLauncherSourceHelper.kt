package co.belvirex.app.analytics.helpers

import android.content.Intent
import co.belvirex.app.analytics.enums.AppLauncherSourceType
import co.belvirex.app.analytics.enums.PushNotificationIdentifierType

object AppLauncherSourceHelper : AppLauncherSourceHelperInterface {
    // A resolved deep link wins over the notification extras that may come with it.
    override fun getSource(intent: Intent, isDeepLink: Boolean): AppLauncherSourceType = when {
        isDeepLink -> AppLauncherSourceType.DEEP_LINK
        PushNotificationIdentifierType.entries.any { intent.hasExtra(it.identifier) } -> AppLauncherSourceType.PUSH_NOTIFICATION
        else -> AppLauncherSourceType.APP_ICON
    }
}
