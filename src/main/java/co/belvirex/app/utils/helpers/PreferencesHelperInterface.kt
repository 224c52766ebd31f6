package co.belvirex.app.utils.helpers

interface PreferencesHelperInterface {
    /** The cart's items as JSON, kept across launches. */
    var cartItemsJson: String?
    val appId: String?
    fun setAppId(appId: String?)
    fun logout()
    fun setHasSeenInAppReviewDialog(hasSeen: Boolean)
}
