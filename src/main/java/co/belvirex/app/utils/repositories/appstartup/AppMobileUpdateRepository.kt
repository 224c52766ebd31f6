package co.belvirex.app.utils.repositories.appstartup

import co.belvirex.app.models.BelvirexUpdateInfo
import co.belvirex.app.utils.enums.GoogleAppUpdateType

// Releases published with this priority or above must be installed before the app goes on.
private const val REQUIRED_UPDATE_PRIORITY = 4

object AppMobileUpdateRepository : AppMobileUpdateRepositoryInterface {
    override fun getAppUpdateType(belvirexUpdateInfo: BelvirexUpdateInfo): GoogleAppUpdateType? = when {
        !belvirexUpdateInfo.isUpdateAvailable -> GoogleAppUpdateType.NONE
        belvirexUpdateInfo.updatePriority >= REQUIRED_UPDATE_PRIORITY -> GoogleAppUpdateType.REQUIRED
        else -> GoogleAppUpdateType.FLEXIBLE
    }
}
