package co.belvirex.commondomain.app

import co.belvirex.commondomain.settings.Settings

/**
 * The application as the configuration JSON describes it.
 */
data class App(
    val shopifyStore: String? = null,
    val access: Access? = null,
    val settings: Settings? = null,
    val mainLogo: String? = null
)
