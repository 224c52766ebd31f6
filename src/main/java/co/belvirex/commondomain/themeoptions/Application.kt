/*
 * One entry of ThemeOptions.applications, in which every field may be absent.
 */
package co.belvirex.commondomain.themeoptions

data class Application(
    val id: String? = null,
    val title: String? = null,
    val icon: String? = null
)
