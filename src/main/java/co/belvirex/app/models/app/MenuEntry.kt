/*
 * Pairs a side-menu entry's configuration with where it leads; the secondary constructor derives
 * the destination, and viewType falls back to a fragment when there is none.
 */
package co.belvirex.app.models.app

import co.belvirex.app.utils.enums.MenuDestination
import co.belvirex.app.utils.enums.ViewType
import co.belvirex.commondomain.settings.SettingsMenu
import com.belvirex.tracker.events.AccountCreateSource

/** A side-menu entry: the configuration's entry (none for the app's own entries) and where it leads. */
data class MenuEntry(
    val settingsMenu: SettingsMenu?,
    val menuDestination: MenuDestination?,
    val source: AccountCreateSource? = null
) {
    constructor(settingsMenu: SettingsMenu) : this(settingsMenu, MenuDestination.fromString(settingsMenu.type, settingsMenu.destination))

    val viewType: ViewType get() = menuDestination?.viewType ?: ViewType.FRAGMENT

    companion object {
        /**
         * Entries the app makes itself carry no configuration entry, and only the account entry
         * records an account-creation source.
         */
        fun myAccountEntry(source: AccountCreateSource? = null) = MenuEntry(null, MenuDestination.MY_ACCOUNT, source)

        fun installEntry() = MenuEntry(null, MenuDestination.INSTALL_APP)
    }
}
