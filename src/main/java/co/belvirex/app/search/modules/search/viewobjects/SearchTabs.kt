package co.belvirex.app.search.modules.search.viewobjects

data class SearchTabs(
    val isEnabled: Boolean,
    val tabs: List<SearchTab> = emptyList(),
) {

    // Falls back to the first tab when no title matches
    fun getSelectedIndex(title: String?): Int {
        // Both sides are trimmed and compared ignoring case. A null title matches nothing, and an
        // empty tab list still yields 0.
        val actualIndex = tabs.indexOfFirst { it.title.trim().equals(title?.trim(), true) }

        return if (actualIndex != -1) {
            actualIndex
        } else {
            0
        }
    }
}
