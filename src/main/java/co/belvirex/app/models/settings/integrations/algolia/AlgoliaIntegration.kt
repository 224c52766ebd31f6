/*
 * The Algolia search settings: credentials, the indexes for popular searches, general searches and
 * popular collections, and an optional multi-page setup of named search tabs, each tied to an
 * index.
 */
package co.belvirex.app.models.settings.integrations.algolia

import co.belvirex.app.models.settings.integrations.Integration

data class AlgoliaIntegration(
    override val enabled: Boolean = false,
    val applicationId: String? = null,
    val apiKey: String? = null,
    val popularSearchesIndex: String? = null,
    val generalSearchesIndex: String? = null,
    val popularCollectionsIndex: String? = null,
    val multiPage: MultiPage? = null
) : Integration() {

    data class MultiPage(
        val enabled: Boolean? = null,
        val searchTabs: List<SearchTab> = emptyList()
    )

    data class SearchTab(
        val name: String? = null,
        val index: String? = null
    )
}
