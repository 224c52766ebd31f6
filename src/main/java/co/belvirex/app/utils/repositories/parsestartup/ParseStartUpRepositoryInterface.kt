/*
 * Start-up calls to the Parse server: initializeParse must come before fetchApplication, which
 * loads the App, and before uploadRegistrationToken.
 */
package co.belvirex.app.utils.repositories.parsestartup

import co.belvirex.commondomain.app.App

interface ParseStartUpRepositoryInterface {
    fun initializeParse(appId: String, clientKey: String, server: String)
    suspend fun fetchApplication(
        appId: String?,
        notificationsEnabled: Boolean,
        registrationToken: String?,
        deviceId: String?,
        integrationSupport: List<Map<String, String>>?
    ): App?
    suspend fun uploadRegistrationToken(appId: String?, registrationToken: String, deviceId: String?)
}
