/*
 * Maps update info to the kind of update to ask for; AppMobileUpdateRepository does this by
 * priority.
 */
package co.belvirex.app.utils.repositories.appstartup

import co.belvirex.app.models.BelvirexUpdateInfo
import co.belvirex.app.utils.enums.GoogleAppUpdateType

interface AppMobileUpdateRepositoryInterface {
    fun getAppUpdateType(belvirexUpdateInfo: BelvirexUpdateInfo): GoogleAppUpdateType?
}
