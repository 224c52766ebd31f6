/*
 * The top-level shape of the configuration fetch response, wrapping the App.
 */
package co.belvirex.commondomain.appconfig

import co.belvirex.commondomain.app.App

data class AppConfigResponse(
    val app: App? = null
)
