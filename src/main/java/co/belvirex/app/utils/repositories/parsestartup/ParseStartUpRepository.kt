/*
 * Calls Parse Cloud Code functions at start-up through a Retrofit service that initializeParse
 * builds, and every other call needs that service first. fetchApplication sends the device's
 * details and parses the JSON result into an App, while uploadRegistrationToken only sends a
 * token.
 */
package co.belvirex.app.utils.repositories.parsestartup

import co.belvirex.app.utils.apiservices.ParseFunctionsService
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.sealeds.exceptions.AsyncException
import co.belvirex.commondomain.app.App
import co.belvirex.commondomain.constants.NetworkConstants
import com.google.gson.Gson

/** The start-up calls to the app's Parse server: its Cloud Code functions, over Parse's REST API. */
class ParseStartUpRepository : ParseStartUpRepositoryInterface {
    private var service: ParseFunctionsService? = null

    override fun initializeParse(appId: String, clientKey: String, server: String) {
        // The client key header is sent only when the key is non-empty, while the application id
        // header is always sent.
        val headers = listOf(NetworkConstants.PARSE_APPLICATION_ID_HEADER to appId) +
            listOf(NetworkConstants.PARSE_CLIENT_KEY_HEADER to clientKey).filter { it.second.isNotEmpty() }
        // A second call replaces the service, so later calls go to the new server.
        service = RetrofitHelper.createClient(server, headers).create(ParseFunctionsService::class.java)
    }

    /**
     * This throws IllegalStateException when used before initializeParse.
     */
    private fun service() = service ?: throw IllegalStateException("initializeParse was not called")

    @Throws(AsyncException.NullDataException::class)
    override suspend fun fetchApplication(
        appId: String?,
        notificationsEnabled: Boolean,
        registrationToken: String?,
        deviceId: String?,
        integrationSupport: List<Map<String, String>>?
    ): App? {
        val params = mapOf(
            "appId" to appId,
            "notificationsEnabled" to notificationsEnabled,
            "registrationToken" to registrationToken,
            "deviceId" to deviceId,
            "integrationSupport" to integrationSupport
        )
        // A missing result, or one that is not a JSON object, throws NullDataException.
        val result = service().callFunction("fetchApplication", params).result
            ?.takeIf { it.isJsonObject } ?: throw AsyncException.NullDataException("No application for $appId")
        return Gson().fromJson(result, App::class.java)
    }

    override suspend fun uploadRegistrationToken(appId: String?, registrationToken: String, deviceId: String?) {
        // The response is ignored, and deviceOs is always "android".
        service().callFunction(
            "uploadRegistrationToken",
            mapOf("appId" to appId, "registrationToken" to registrationToken, "deviceId" to deviceId, "deviceOs" to "android")
        )
    }
}
