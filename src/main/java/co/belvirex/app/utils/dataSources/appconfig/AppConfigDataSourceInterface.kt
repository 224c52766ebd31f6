/*
 * Contract for loading remote app configuration, with null when unavailable.
 */
package co.belvirex.app.utils.dataSources.appconfig

import co.belvirex.commondomain.appconfig.AppConfigResponse

interface AppConfigDataSourceInterface {

    suspend fun fetchConfiguration(): AppConfigResponse?

}
