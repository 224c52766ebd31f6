package co.belvirex.app.utils.helpers

interface PreferencesHelperInterface {
    val appId: String?
    fun setAppId(appId: String?)
    fun logout()
    fun setHasSeenInAppReviewDialog(hasSeen: Boolean)
}
