package co.belvirex.app.models

/**
 * What Google Play says about an update of the app: whether one is available, its version code
 * and its priority (0 to 5, set when the release is published).
 */
data class BelvirexUpdateInfo(
    val isUpdateAvailable: Boolean,
    val availableVersionCode: Int = 0,
    val updatePriority: Int = 0
)
