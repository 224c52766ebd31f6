package co.belvirex.app.utils.repositories.productbadges

/**
 * Badge names cached per product id for the current application.
 */
object ProductBadgesRepository : ProductBadgesRepositoryInterface {
    val badges: MutableMap<String, List<String>> = mutableMapOf()

    fun clear() = badges.clear()

    // Each start begins with an empty cache for the application that started.
    override suspend fun init() = clear()
}
