package co.belvirex.commonandroid.sealeds

import android.Manifest

/** A runtime permission the app asks for, by its Android name. */
sealed class Permission(val name: String) {
    object PostNotifications : Permission(Manifest.permission.POST_NOTIFICATIONS)
}
