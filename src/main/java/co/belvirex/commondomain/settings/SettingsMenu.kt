package co.belvirex.commondomain.settings

/** One side-menu entry of the configuration: its type names the destination, destination a target such as a URL. */
data class SettingsMenu(
    val type: String? = null,
    val destination: String? = null,
    val title: String? = null,
    val icon: String? = null
)
