package co.belvirex.app.utils.extensions

import android.content.Context

/** True when the app runs as an instant app. */
val Context.isInstantApp: Boolean
    get() = packageManager.isInstantApp
