/*
 * Wraps a drawable resource id in a composable lambda that draws it as an untitled Icon.
 */
package co.belvirex.commonuicompose.components

import androidx.annotation.DrawableRes
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

@Suppress("FunctionName")
internal fun BelvirexTopAppBarNavIcon(
    @DrawableRes navIcon: Int?,
): @Composable () -> Unit = {
    Icon(
        painterResource(navIcon!!),
        contentDescription = null
    )
}
