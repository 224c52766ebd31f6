/*
 * Retrofit service that fetches the mobile app's configuration from "app-config".
 */
package co.belvirex.app.utils.apiservices

import co.belvirex.commondomain.appconfig.AppConfigResponse
import retrofit2.http.GET

interface BelvirexMobileAppConfigurationService {
    @GET("app-config")
    suspend fun fetchAppConfig(): AppConfigResponse
}
