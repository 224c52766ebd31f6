package co.belvirex.app.utils.helpers.algolia.algoliaclient

import co.belvirex.app.models.settings.integrations.IntegrationHelper
import co.belvirex.app.models.settings.integrations.algolia.AlgoliaIntegration
import co.belvirex.app.utils.helpers.BuildConfigUtil
import com.algolia.search.client.ClientSearch
import com.algolia.search.configuration.ConfigurationSearch
import com.algolia.search.configuration.RetryableHost
import com.algolia.search.model.APIKey
import com.algolia.search.model.ApplicationID
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.http.Url

object AlgoliaClientHelper {
    private var clientKey: Any? = null
    private var cachedClient: ClientSearch? = null

    /**
     * The first enabled Algolia integration of the settings.
     */
    val algoliaIntegration: AlgoliaIntegration?
        get() = IntegrationHelper.getIntegrationsFromSettings()
            .filterIsInstance<AlgoliaIntegration>()
            .firstOrNull { it.enabled }

    /**
     * Null without an enabled integration holding an application id and an API key. Rebuilt only
     * when those or the hosts setting change.
     */
    val client: ClientSearch?
        @Synchronized get() {
            val integration = algoliaIntegration
            val hosts = BuildConfigUtil().algoliaHosts
            val key = listOf(integration?.applicationId, integration?.apiKey, hosts)
            if (key != clientKey) {
                clientKey = key
                cachedClient = createClient(integration?.applicationId, integration?.apiKey, hosts)
            }
            return cachedClient
        }

    private fun createClient(applicationId: String?, apiKey: String?, hosts: String?): ClientSearch? {
        if (applicationId == null || apiKey == null) return null
        if (hosts == null) return ClientSearch(ApplicationID(applicationId), APIKey(apiKey))
        // The client always speaks HTTPS on the default port, so requests are moved to the
        // scheme and port of the hosts setting.
        val url = Url(hosts)
        return ClientSearch(
            ConfigurationSearch(
                applicationID = ApplicationID(applicationId),
                apiKey = APIKey(apiKey),
                hosts = listOf(RetryableHost(url.host)),
                httpClientConfig = {
                    install("AlgoliaHosts") {
                        requestPipeline.intercept(HttpRequestPipeline.Before) {
                            context.url.protocol = url.protocol
                            context.url.port = url.port
                        }
                    }
                }
            )
        )
    }
}
