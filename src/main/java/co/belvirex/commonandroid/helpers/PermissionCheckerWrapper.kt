/*
 * Answers whether the app holds a runtime permission by passing its Android name to
 * ContextCompat.checkSelfPermission; any other result than PERMISSION_GRANTED is false.
 */
package co.belvirex.commonandroid.helpers

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import co.belvirex.commonandroid.sealeds.Permission

class PermissionCheckerWrapper(private val context: Context) {
    fun isGranted(permission: Permission): Boolean =
        ContextCompat.checkSelfPermission(context, permission.name) == PackageManager.PERMISSION_GRANTED
}
