package co.belvirex.app.utils.helpers

import android.content.Context
import android.content.SharedPreferences
import co.belvirex.app.BelvirexBaseApplication

private const val PREFERENCES_NAME = "belvirex_preferences"
private const val KEY_CART_ITEMS = "cart_items"
private const val KEY_APP_ID = "app_id"
private const val KEY_USER_TOKEN = "user_token"
private const val KEY_HAS_SEEN_IN_APP_REVIEW_DIALOG = "has_seen_in_app_review_dialog"

class PreferencesHelper : PreferencesHelperInterface {
    private val preferences: SharedPreferences
        get() = BelvirexBaseApplication.instance.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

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

    companion object {
        @JvmField
        val instance = PreferencesHelper()

        fun getInstance() = instance
    }
}
