// STAND-IN for the Sailthru Mobile SDK (marketing SDK, not available here).
package co.belvirex.app.utils.sailthru

object Sailthru {
    var isEnabled = false
        private set

    fun enableSailthru() {
        isEnabled = true
    }
}
