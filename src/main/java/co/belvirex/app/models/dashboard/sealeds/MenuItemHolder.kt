/*
 * The side menu's row kinds: a text entry, or an app or currency spinner whose selectedPosition
 * indexes its own options list.
 */
package co.belvirex.app.models.dashboard.sealeds

import co.belvirex.app.models.app.MenuEntry
import co.belvirex.app.models.dashboard.pokos.AppSwitcherSpinnerOption
import co.belvirex.app.models.dashboard.pokos.CurrencySpinnerOption

/** One row of the side menu. */
sealed class MenuItemHolder {
    data class Text(val menuEntry: MenuEntry) : MenuItemHolder()
    data class AppSwitcherSpinner(val selectedPosition: Int, val options: List<AppSwitcherSpinnerOption>) : MenuItemHolder()
    data class CurrencySpinner(val selectedPosition: Int, val options: List<CurrencySpinnerOption>) : MenuItemHolder()
}
