package co.belvirex.app.utils.repositories.productbadges

/**
 * Badge names cached per product id for the current application.
 */
object ProductBadgesRepository {
    val badges: MutableMap<String, List<String>> = mutableMapOf()

    fun clear() = badges.clear()
}
