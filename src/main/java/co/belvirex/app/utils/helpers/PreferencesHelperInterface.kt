/*
 * Lists the persisted values the app reads and writes, so callers such as CartRepository depend on
 * this contract rather than on storage; PreferencesHelper keeps them in SharedPreferences.
 */
package co.belvirex.app.utils.helpers

import co.belvirex.app.analytics.enums.AppLauncherSourceType
import co.belvirex.app.models.user.UserToken

interface PreferencesHelperInterface {
    /** The cart's items as JSON, kept across launches. */
    var cartItemsJson: String?
    val appId: String?
    fun setAppId(appId: String?)
    fun logout()
    fun setHasSeenInAppReviewDialog(hasSeen: Boolean)
    var userToken: UserToken?
    val appLauncherSourceType: AppLauncherSourceType?
    fun setAppLauncherSourceType(type: AppLauncherSourceType)
    fun isFirstLaunch(): Boolean
    fun setFirstLaunchDate(date: String)
    /**
     * Null when no decline time has been stored.
     */
    val lastPushDeclinedMillis: Long?
    fun setLastPushDeclinedMillis(millis: Long)
    var registrationToken: String?
    var deviceId: String?
    var selectedCurrency: String?
    fun hasSeenLaunchPopUp(name: String): Boolean
    fun setHasSeenLaunchPopUp(name: String)
}
