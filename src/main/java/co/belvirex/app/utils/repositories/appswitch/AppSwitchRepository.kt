/*
 * Works out which configured application the user is in, using the app id stored in
 * PreferencesHelper and the applications listed in the global configuration. A null or blank
 * stored id counts as MAIN_APP_ID in isCurrentApp and getCurrentAppId. currentApplication falls
 * back to MAIN_APP_ID and then to the first listed application. resetApplication clears product
 * badges before logging out through preferences.
 */
package co.belvirex.app.utils.repositories.appswitch

import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.repositories.productbadges.ProductBadgesRepository
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.themeoptions.Application

private const val MAIN_APP_ID = "YOUR_MAIN_APP_ID"

object AppSwitchRepository : AppSwitchRepositoryInterface {
    override val euUnionAppTitle: String = "EU"

    /**
     * Read again on every access; empty when any link in the configuration chain is null.
     */
    override val applications: List<Application>
        get() = BelvirexConfiguration.app?.settings?.themeOptions?.applications ?: listOf()

    override val currentApplication: Application?
        get() {
            val appId = PreferencesHelper.getInstance().appId
            if (appId != null) {
                applications.firstOrNull { it.id == appId }?.let { return it }
            }
            // Stored app not found: fall back to the main app, then to the first one
            return applications.firstOrNull { it.id == MAIN_APP_ID } ?: applications.firstOrNull()
        }

    override fun resetApplication() {
        ProductBadgesRepository.clear()
        PreferencesHelper.getInstance().logout()
    }

    override fun isCurrentApp(appId: String): Boolean {
        val currentApplicationId = PreferencesHelper.getInstance().appId
        // Example: stored id blank and appId MAIN_APP_ID gives true, while stored id "x" and appId
        // MAIN_APP_ID gives false.
        return  currentApplicationId == appId || (currentApplicationId.isNullOrBlank() && appId == MAIN_APP_ID)
    }

    override fun getCurrentAppId(): String {
         var currentApplicationId = PreferencesHelper.getInstance().appId
         if (currentApplicationId.isNullOrBlank()) currentApplicationId = MAIN_APP_ID
         return currentApplicationId
     }

}
