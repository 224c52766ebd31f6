/*
 * Draws a screen's icon from its drawable resource id and uses the screen's label as the
 * accessibility description.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import co.belvirex.commonuicompose.theme.BelvirexTheme
import co.belvirex.commonuicompose.ui.Screen

internal class ScreenIconContent(private val screen: Screen) {
    @Composable
    operator fun invoke() {
        // The size comes from the theme's medium icon dimension, so icons drawn here follow
        // whatever BelvirexTheme defines.
        Icon(
            painter = painterResource(id = screen.icon),
            contentDescription = screen.label,
            modifier = Modifier.size(BelvirexTheme.dimensions.icons.medium)
        )
    }
}
