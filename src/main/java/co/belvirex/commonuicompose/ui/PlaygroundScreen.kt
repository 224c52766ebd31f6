/*
 * Defines a closed set of playground screens, each pairing a display label, a destination string
 * and an icon resource id. The companion list gathers all seventeen objects in declaration order,
 * so code that needs every screen can walk one list instead of naming each object.
 */
package co.belvirex.commonuicompose.ui

import co.belvirex.commonuicompose.R

/**
 * The icon is an Android drawable resource id held as an Int, and every screen here uses the same
 * drawable.
 */
sealed class PlaygroundScreen(val label: String, val destination: String, val icon: Int) {
    object Colors: PlaygroundScreen("Colors", "colors", R.drawable.menu_icon_cards)
    object Typography: PlaygroundScreen("Typography", "typography", R.drawable.menu_icon_cards)
    object Grid: PlaygroundScreen("Grid", "grid", R.drawable.menu_icon_cards)
    object Icons: PlaygroundScreen("Icons", "icons", R.drawable.menu_icon_cards)
    object Logos: PlaygroundScreen("Logos", "logos", R.drawable.menu_icon_cards)
    object Buttons: PlaygroundScreen("Buttons", "buttons", R.drawable.menu_icon_cards)
    object Selectors: PlaygroundScreen("Selectors", "selectors", R.drawable.menu_icon_cards)
    /**
     * For multi-word screens, the label stays camel case while the destination is lowercase and
     * hyphenated, so "TextLayouts" maps to "text-layouts".
     */
    object TextLayouts: PlaygroundScreen("TextLayouts", "text-layouts", R.drawable.menu_icon_cards)
    object FormFields: PlaygroundScreen("FormFields", "form-fields", R.drawable.menu_icon_cards)
    object Cards: PlaygroundScreen("Cards", "cards", R.drawable.menu_icon_cards)
    object Modals: PlaygroundScreen("Modals", "modals", R.drawable.menu_icon_cards)
    object Popups: PlaygroundScreen("Popups", "popups", R.drawable.menu_icon_cards)
    object ProductLayouts: PlaygroundScreen("ProductLayouts", "product-layouts", R.drawable.menu_icon_cards)
    object Navigation: PlaygroundScreen("Navigation", "navigation", R.drawable.menu_icon_cards)
    object PhoneAssets: PlaygroundScreen("PhoneAssets", "phone-assets", R.drawable.menu_icon_cards)
    object EmptyStates: PlaygroundScreen("EmptyStates", "empty-states", R.drawable.menu_icon_cards)
    object Miscellaneous: PlaygroundScreen("Miscellaneous", "miscellaneous", R.drawable.menu_icon_cards)

    companion object {
        // A new subclass is not picked up here automatically and must be added to this list by
        // hand.
        val destinations = listOf(
            Colors,
            Typography,
            Grid,
            Icons,
            Logos,
            Buttons,
            Selectors,
            TextLayouts,
            FormFields,
            Cards,
            Modals,
            Popups,
            ProductLayouts,
            Navigation,
            PhoneAssets,
            EmptyStates,
            Miscellaneous,
        )
    }
}
