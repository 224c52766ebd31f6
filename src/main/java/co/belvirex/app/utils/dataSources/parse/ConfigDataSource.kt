package co.belvirex.app.utils.dataSources.parse

object ConfigDataSource {
    val appId: String
        get() = System.getProperty("belvirex.appId", "YOUR_MAIN_APP_ID")
}
