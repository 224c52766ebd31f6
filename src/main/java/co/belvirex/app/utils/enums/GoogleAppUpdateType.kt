package co.belvirex.app.utils.enums

/** How Google Play's in-app update should be offered: not at all, flexibly, or as a required update. */
enum class GoogleAppUpdateType {
    NONE,
    FLEXIBLE,
    REQUIRED
}
