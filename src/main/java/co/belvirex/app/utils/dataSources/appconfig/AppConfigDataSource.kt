/*
 * Fetches the remote app configuration by building a Retrofit client with the mobile URL and three
 * identifying headers on each call, then calling the configuration service. A failed request
 * yields null instead of an exception.
 */
package co.belvirex.app.utils.dataSources.appconfig

import co.belvirex.app.utils.apiservices.BelvirexMobileAppConfigurationService
import co.belvirex.app.utils.dataSources.parse.ConfigDataSource
import co.belvirex.app.utils.helpers.BuildConfigUtil
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.commondomain.appconfig.AppConfigResponse

class AppConfigDataSource(private val retrofitHelper: RetrofitHelper = RetrofitHelper): AppConfigDataSourceInterface {

    override suspend fun fetchConfiguration(): AppConfigResponse? {
        val url = BuildConfigUtil().mobileBelvirexUrl
        val headers = listOf(
                Pair("X-belvirex-app-id", ConfigDataSource.appId),
                Pair("X-belvirex-app-version", BuildConfigUtil().appStoreVersion),
                Pair("X-belvirex-device-os", "android")
        )

        // A new client is built on every call, so the headers pick up the current app id and
        // version each time.
        val service =
                retrofitHelper
                        .createClient(
                                baseUrl = url,
                                headers = headers)
                        .create(BelvirexMobileAppConfigurationService::class.java)
        var response: AppConfigResponse? = null

        // Only the network call is inside the try, so failures while building the client or
        // reading config values still propagate.
        try {
            response = service.fetchAppConfig()
        } catch (e: Exception) {
            // no-op. The error is not made available; callers get null.
        }

        return response
    }
}
