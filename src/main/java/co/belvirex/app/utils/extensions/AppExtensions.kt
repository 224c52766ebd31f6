package co.belvirex.app.utils.extensions

import co.belvirex.app.R
import co.belvirex.commondomain.app.App

/** The cart icon the theme options name ("handcart" or the default cart). */
fun App.getCartIcon(): Int = when (settings?.themeOptions?.cartIcon) {
    "handcart" -> R.drawable.menu_icon_handcart
    else -> R.drawable.menu_icon_cart
}
