package co.belvirex.commonandroid.extensions.strings

import android.graphics.Color

/** The color this "#RRGGBB" (or "#AARRGGBB", or color name) string names; null when it names none. */
fun String.getAsColor(): Int? = try {
    Color.parseColor(trim())
} catch (e: IllegalArgumentException) {
    null
}
