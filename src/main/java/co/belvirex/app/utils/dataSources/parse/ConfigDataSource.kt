/*
 * Supplies the app id and Parse connection settings from JVM system properties, reading them again
 * on every access and using the given default when a property is unset.
 */
package co.belvirex.app.utils.dataSources.parse

object ConfigDataSource : ConfigDataSourceInterface {
    override val appId: String
        get() = System.getProperty("belvirex.appId", "YOUR_MAIN_APP_ID")

    override val parseApplicationId: String
        get() = System.getProperty("belvirex.parseApplicationId", "belvirex-parse")

    override val parseClientKey: String
        get() = System.getProperty("belvirex.parseClientKey", "")

    // The Parse server's mount, ending in "/".
    override val parseServer: String
        get() = System.getProperty("belvirex.parseServer", "https://parse.belvirex.co/parse/")
}
