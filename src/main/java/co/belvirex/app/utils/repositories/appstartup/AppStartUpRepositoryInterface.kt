/*
 * Declares the start-up contract: an initialize call with optional notification ids and update
 * info that may throw NullDataException, plus a one-shot event carrying the Google update type.
 */
package co.belvirex.app.utils.repositories.appstartup

import co.belvirex.app.models.BelvirexUpdateInfo
import co.belvirex.app.utils.enums.GoogleAppUpdateType
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.sealeds.exceptions.AsyncException

interface AppStartUpRepositoryInterface {
    val updateTypeFromGoogleLiveData: SingleLiveEvent<GoogleAppUpdateType>
    @Throws(AsyncException.NullDataException::class)
    suspend fun initialize(parseNotificationId: String?, externalNotificationId: String?, belvirexUpdateInfo: BelvirexUpdateInfo? = null)
}
