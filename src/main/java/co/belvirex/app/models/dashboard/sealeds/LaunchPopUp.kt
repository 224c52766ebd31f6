package co.belvirex.app.models.dashboard.sealeds

import co.belvirex.app.utils.pokos.AbandonedDialogData

/** The pop-up the main screen shows once at launch. */
sealed class LaunchPopUp {
    data class PushNotificationPermission(val titleText: String) : LaunchPopUp()
    object ContactSharing : LaunchPopUp()
    object SmsOptIn : LaunchPopUp()
    data class Abandoned(val dialogData: AbandonedDialogData) : LaunchPopUp()
}
