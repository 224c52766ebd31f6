package co.belvirex.commonui.extensions

import co.belvirex.app.R

/**
 * The drawable an image name stands for ("menu-icon-cart" is R.drawable.menu_icon_cart); null for
 * a null name or one no drawable has.
 */
fun String?.imageStringToRes(): Int? {
    val name = this?.trim()?.replace('-', '_')?.takeIf { it.isNotEmpty() } ?: return null
    return try {
        R.drawable::class.java.getField(name).getInt(null)
    } catch (e: NoSuchFieldException) {
        null
    }
}
