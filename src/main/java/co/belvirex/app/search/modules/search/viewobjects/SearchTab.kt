/*
 * Holds one search tab's index and exposes its name upper-cased as the title.
 */
package co.belvirex.app.search.modules.search.viewobjects

data class SearchTab(
    private val name: String,
    val searchIndex: String
) {
    val title: String get() = name.uppercase()
}
