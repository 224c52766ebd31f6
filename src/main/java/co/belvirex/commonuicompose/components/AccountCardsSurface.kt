/*
 * Hosts the account card column inside a Material 3 Surface with default styling.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

internal val AccountCardsSurface: @Composable () -> Unit = {
    Surface {
        AccountCardsContent()
    }
}
