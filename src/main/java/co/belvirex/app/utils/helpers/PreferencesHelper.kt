/*
 * Persists the app's small settings in one private SharedPreferences file. These are the stored
 * cart JSON, the chosen application id, the signed-in user's token as Gson JSON, launch and push
 * markers, and per-name pop-up flags. Every getter reads the file afresh. Every setter writes with
 * apply(), which updates the in-memory copy at once and the disk later, so a read right after a
 * write sees the new value. Passing null to a string setter removes its key.
 */
package co.belvirex.app.utils.helpers

import android.content.Context
import android.content.SharedPreferences
import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.analytics.enums.AppLauncherSourceType
import co.belvirex.app.models.user.UserToken
import com.google.gson.Gson

private const val PREFERENCES_NAME = "belvirex_preferences"
private const val KEY_CART_ITEMS = "cart_items"
private const val KEY_APP_ID = "app_id"
private const val KEY_USER_TOKEN = "user_token"
private const val KEY_HAS_SEEN_IN_APP_REVIEW_DIALOG = "has_seen_in_app_review_dialog"
private const val KEY_LAUNCHER_SOURCE = "app_launcher_source"
private const val KEY_FIRST_LAUNCH_DATE = "first_launch_date"
private const val KEY_LAST_PUSH_DECLINED = "last_push_declined_millis"
private const val KEY_REGISTRATION_TOKEN = "registration_token"
private const val KEY_DEVICE_ID = "device_id"
private const val KEY_SELECTED_CURRENCY = "selected_currency"
/**
 * Prefix joined with a pop-up name, e.g. the name "promo" is kept under "seen_pop_up_promo", so
 * each pop-up has its own flag.
 */
private const val KEY_SEEN_POP_UP = "seen_pop_up_"

class PreferencesHelper : PreferencesHelperInterface {
    /**
     * Fetched from the application on every access, so the application instance must exist before
     * any member here is used.
     */
    private val preferences: SharedPreferences
        get() = BelvirexBaseApplication.instance.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * A null value removes the stored cart, so the getter then returns null.
     */
    override var cartItemsJson: String?
        get() = preferences.getString(KEY_CART_ITEMS, null)
        set(value) = preferences.edit().putString(KEY_CART_ITEMS, value).apply()

    override val appId: String?
        get() = preferences.getString(KEY_APP_ID, null)

    override fun setAppId(appId: String?) = preferences.edit().putString(KEY_APP_ID, appId).apply()

    /**
     * Forgets the signed-in user; the chosen application stays.
     */
    override fun logout() = preferences.edit().remove(KEY_USER_TOKEN).apply()

    override fun setHasSeenInAppReviewDialog(hasSeen: Boolean) =
        preferences.edit().putBoolean(KEY_HAS_SEEN_IN_APP_REVIEW_DIALOG, hasSeen).apply()
    /**
     * A new Gson parses or writes the token on each access; null removes the key and reads back as
     * null.
     */
    override var userToken: UserToken?
        get() = preferences.getString(KEY_USER_TOKEN, null)?.let { Gson().fromJson(it, UserToken::class.java) }
        set(value) = preferences.edit().putString(KEY_USER_TOKEN, value?.let { Gson().toJson(it) }).apply()

    /**
     * Stored as the enum constant's name and turned back into the constant with valueOf.
     */
    override val appLauncherSourceType: AppLauncherSourceType?
        get() = preferences.getString(KEY_LAUNCHER_SOURCE, null)?.let { AppLauncherSourceType.valueOf(it) }

    override fun setAppLauncherSourceType(type: AppLauncherSourceType) =
        preferences.edit().putString(KEY_LAUNCHER_SOURCE, type.name).apply()

    // The first launch lasts until its date is stored.
    override fun isFirstLaunch() = preferences.getString(KEY_FIRST_LAUNCH_DATE, null) == null

    /**
     * Once any date string is stored, isFirstLaunch returns false for good.
     */
    override fun setFirstLaunchDate(date: String) = preferences.edit().putString(KEY_FIRST_LAUNCH_DATE, date).apply()

    /**
     * The default of -1 marks "nothing stored": an absent value reads as null, while a stored 0
     * reads as 0.
     */
    override val lastPushDeclinedMillis: Long?
        get() = preferences.getLong(KEY_LAST_PUSH_DECLINED, -1).takeIf { it >= 0 }

    /**
     * A negative value stored here reads back as null.
     */
    override fun setLastPushDeclinedMillis(millis: Long) = preferences.edit().putLong(KEY_LAST_PUSH_DECLINED, millis).apply()

    override var registrationToken: String?
        get() = preferences.getString(KEY_REGISTRATION_TOKEN, null)
        set(value) = preferences.edit().putString(KEY_REGISTRATION_TOKEN, value).apply()

    override var deviceId: String?
        get() = preferences.getString(KEY_DEVICE_ID, null)
        set(value) = preferences.edit().putString(KEY_DEVICE_ID, value).apply()

    override var selectedCurrency: String?
        get() = preferences.getString(KEY_SELECTED_CURRENCY, null)
        set(value) = preferences.edit().putString(KEY_SELECTED_CURRENCY, value).apply()

    /**
     * False until setHasSeenLaunchPopUp is called with the same name; names are compared exactly,
     * case included.
     */
    override fun hasSeenLaunchPopUp(name: String) = preferences.getBoolean(KEY_SEEN_POP_UP + name, false)

    override fun setHasSeenLaunchPopUp(name: String) = preferences.edit().putBoolean(KEY_SEEN_POP_UP + name, true).apply()

    companion object {
        // Created once with the class; @JvmField exposes it as a static field to Java, and
        // getInstance returns the same object.
        @JvmField
        val instance = PreferencesHelper()

        fun getInstance() = instance
    }
}
