package co.belvirex.commondomain.integrations

/** The backend integrations this app version supports, sent with the application fetch. */
object IntegrationSupport {
    val supportedBackendIntegrationsList: List<Map<String, String>>
        get() = IntegrationValues.entries.mapNotNull { integration ->
            integration.version?.let { mapOf("key" to integration.value, "version" to it) }
        }
}
