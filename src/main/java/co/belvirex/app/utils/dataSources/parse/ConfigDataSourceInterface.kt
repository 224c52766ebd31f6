/*
 * The app id and Parse connection settings a configuration source provides.
 */
package co.belvirex.app.utils.dataSources.parse

interface ConfigDataSourceInterface {
    val appId: String
    val parseApplicationId: String
    val parseClientKey: String
    val parseServer: String
}
