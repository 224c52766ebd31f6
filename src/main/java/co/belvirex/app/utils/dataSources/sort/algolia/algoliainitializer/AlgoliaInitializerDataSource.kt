package co.belvirex.app.utils.dataSources.sort.algolia.algoliainitializer

import co.belvirex.app.search.utils.datasources.recommendedsearches.createGeneralSearchesIndex
import co.belvirex.app.utils.helpers.algolia.algoliaclient.AlgoliaClientHelper
import co.belvirex.utilities.extensions.kotlin.isNotNull
import com.algolia.search.model.Attribute
import com.algolia.search.model.search.Facet
import com.algolia.search.model.search.Query

object AlgoliaInitializerDataSource {

    fun isAlgoliaEnabled() = AlgoliaClientHelper.client.isNotNull()

    /**
     * The facet counts of the attribute over the general searches (products) index; empty when
     * there is no such index.
     */
    suspend fun attemptToFetchCollectionsFacets(attribute: String): Map<Attribute, List<Facet>> {
        val index = createGeneralSearchesIndex() ?: return emptyMap()
        return index.search(Query(facets = setOf(Attribute(attribute)), hitsPerPage = 0)).facetsOrNull.orEmpty()
    }
}
