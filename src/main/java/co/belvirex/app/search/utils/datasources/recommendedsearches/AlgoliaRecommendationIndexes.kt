/*
 * Opens the Algolia index that the integration settings name for popular searches, popular
 * collections or general searches, each through one shared lookup.
 */
package co.belvirex.app.search.utils.datasources.recommendedsearches

import co.belvirex.app.models.settings.integrations.algolia.AlgoliaIntegration
import co.belvirex.app.utils.helpers.algolia.algoliaclient.AlgoliaClientHelper
import com.algolia.search.client.Index
import com.algolia.search.model.IndexName

internal fun createPopularSearchesIndex() = createIndex { it.popularSearchesIndex }

internal fun createPopularCollectionsIndex() = createIndex { it.popularCollectionsIndex }

internal fun createGeneralSearchesIndex() = createIndex { it.generalSearchesIndex }

// Null when there is no client or the Algolia integration names no such index.
private fun createIndex(indexName: (AlgoliaIntegration) -> String?): Index? {
    // The selector picks which field holds the index name, for example popularSearchesIndex for
    // createPopularSearchesIndex; with no integration this also returns null.
    val name = AlgoliaClientHelper.algoliaIntegration?.let(indexName) ?: return null
    return AlgoliaClientHelper.client?.initIndex(IndexName(name))
}
