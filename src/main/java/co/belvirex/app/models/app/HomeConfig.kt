package co.belvirex.app.models.app

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/** The main screen's look, from the application's theme options. */
data class HomeConfig(
    @ColorInt val primaryColor: Int? = null,
    val secondaryColor: String? = null,
    val iconColor: String? = null,
    val logoSize: String? = null,
    val logoUrl: String? = null,
    @DrawableRes val cartType: Int? = null,
    val menuBackgroundColorString: String? = null
)
