package co.belvirex.commonuicompose.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import co.belvirex.commonuicompose.R

/**
 * A navigation destination: name is the display label, route the navigation route, iconId a
 * drawable and resourceId the string resource of its title.
 */
open class Screen(
    val name: String,
    val route: String,
    @DrawableRes val iconId: Int,
    @StringRes val resourceId: Int = 0,
) {
    val label: String get() = name
    val destination: String get() = route
    val icon: Int get() = iconId
}

/** The five destinations of the navigation previews, in the order their routes are bound. */
val screens = listOf(
    Screen("Home", "home", R.drawable.menu_icon_bookmark, R.string.screen_home),
    Screen("Collections", "collections", R.drawable.menu_icon_browse, R.string.screen_collections),
    Screen("Cart", "cart", R.drawable.menu_icon_handcart, R.string.screen_cart),
    Screen("Account", "account", R.drawable.menu_icon_account, R.string.screen_account),
    Screen("Notifications", "notifications", R.drawable.menu_icon_alerts, R.string.screen_notifications),
)
