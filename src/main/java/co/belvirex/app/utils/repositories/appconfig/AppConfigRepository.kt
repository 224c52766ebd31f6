/*
 * Loads the app configuration through its own AppConfigDataSource and forces a non-null result, so
 * a null response throws NullPointerException instead of being returned.
 */
package co.belvirex.app.utils.repositories.appconfig

import co.belvirex.app.utils.dataSources.appconfig.AppConfigDataSource
import co.belvirex.app.utils.dataSources.appconfig.AppConfigDataSourceInterface
import co.belvirex.commondomain.appconfig.AppConfigResponse

class AppConfigRepository: AppConfigRepositoryInterface {
    override val dataSource: AppConfigDataSourceInterface = AppConfigDataSource()

    override suspend fun fetchConfiguration(): AppConfigResponse {
        return dataSource.fetchConfiguration()!!
    }
}
