package co.belvirex.app.utils.helpers

/**
 * Build settings, read from system properties so that a run can point the app at other servers.
 */
class BuildConfigUtil {
    val mobileBelvirexUrl: String = System.getProperty("belvirex.mobileBelvirexUrl", "https://mobile.belvirex.co/")

    val appStoreVersion: String = System.getProperty("belvirex.appStoreVersion", "1.0.0")

    // "scheme://host:port" of the Algolia hosts; unset means Algolia's own hosts.
    val algoliaHosts: String? = System.getProperty("belvirex.algoliaHosts")
}
