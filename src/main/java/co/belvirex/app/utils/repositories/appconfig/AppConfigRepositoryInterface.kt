/*
 * Fetches the app configuration through the data source it exposes, as a suspending call.
 */
package co.belvirex.app.utils.repositories.appconfig

import co.belvirex.app.utils.dataSources.appconfig.AppConfigDataSourceInterface
import co.belvirex.commondomain.appconfig.AppConfigResponse

interface AppConfigRepositoryInterface {
    val dataSource: AppConfigDataSourceInterface
    suspend fun fetchConfiguration(): AppConfigResponse
}
