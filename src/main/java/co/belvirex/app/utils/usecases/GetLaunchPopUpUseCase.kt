package co.belvirex.app.utils.usecases

import co.belvirex.app.R
import co.belvirex.app.models.dashboard.sealeds.LaunchPopUp
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.PreferencesHelperInterface
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepository
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface
import co.belvirex.commonandroid.helpers.PermissionCheckerWrapper
import co.belvirex.commonandroid.sealeds.Permission
import java.util.concurrent.TimeUnit

// A declined push permission is asked for again after this long.
private val PUSH_DECLINE_PAUSE_MILLIS = TimeUnit.DAYS.toMillis(7)

/** The pop-up due at launch, or null when none is. */
class GetLaunchPopUpUseCase(
    private val notificationPermission: Permission?,
    private val permissionChecker: PermissionCheckerWrapper,
    private val preferencesHelper: PreferencesHelperInterface = PreferencesHelper.instance,
    private val resourceRepository: ResourceRepositoryInterface = ResourceRepository,
    private val nowMillis: () -> Long = System::currentTimeMillis
) {
    suspend operator fun invoke(): LaunchPopUp? {
        val permission = notificationPermission ?: return null
        if (permissionChecker.isGranted(permission)) return null
        val declined = preferencesHelper.lastPushDeclinedMillis
        if (declined != null && nowMillis() - declined < PUSH_DECLINE_PAUSE_MILLIS) return null
        return LaunchPopUp.PushNotificationPermission(resourceRepository.getString(R.string.push_engagement_title))
    }
}
