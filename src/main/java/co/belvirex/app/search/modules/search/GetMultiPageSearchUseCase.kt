/*
 * Turns the first enabled Algolia integration in settings into search tab configuration; invoke
 * returns null when no enabled integration exists or that integration has no multi-page section.
 */
package co.belvirex.app.search.modules.search

import co.belvirex.app.models.settings.integrations.IntegrationHelper
import co.belvirex.app.models.settings.integrations.algolia.AlgoliaIntegration
import co.belvirex.app.search.modules.search.viewobjects.SearchTab
import co.belvirex.app.search.modules.search.viewobjects.SearchTabs
import co.belvirex.commondomain.featureflags.FeatureFlagRepository
import co.belvirex.commondomain.featureflags.FeatureFlagRepositoryInterface
import co.belvirex.utilities.extensions.kotlin.orFalse

class GetMultiPageSearchUseCase(
    private val featureFlagRepository: FeatureFlagRepositoryInterface = FeatureFlagRepository
) {

    private fun getAlgoliaIntegration(): AlgoliaIntegration? {
        // Only enabled Algolia entries count, and list order decides which one wins when several
        // are enabled.
        return IntegrationHelper.getIntegrationsFromSettings()
            .filterIsInstance<AlgoliaIntegration>()
            .firstOrNull { it.enabled }
    }

    operator fun invoke(): SearchTabs? {
        val algoliaIntegration = getAlgoliaIntegration() ?: return null

        val multiPage = algoliaIntegration.multiPage ?: return null

        // isEnabled needs both the feature flag and the multi-page section's own enabled value;
        // tabs are mapped either way, and a null name or index becomes an empty string.
        return SearchTabs(
            isEnabled = featureFlagRepository.isMultiPageSearchEnabled() && multiPage.enabled.orFalse(),
            tabs = multiPage.searchTabs.map { SearchTab(it.name.orEmpty(), it.index.orEmpty()) }
        )
    }
}
