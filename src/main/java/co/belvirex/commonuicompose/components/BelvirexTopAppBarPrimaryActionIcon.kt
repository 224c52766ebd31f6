/*
 * Builds a composable lambda that draws the given drawable resource as an Icon with no content
 * description, for the top bar's primary action.
 */
package co.belvirex.commonuicompose.components

import androidx.annotation.DrawableRes
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

internal fun BelvirexTopAppBarPrimaryActionIcon(
    @DrawableRes primaryActionIcon: Int?
): @Composable () -> Unit {
    return {
        Icon(
            painterResource(primaryActionIcon!!),
            contentDescription = null
        )
    }
}
