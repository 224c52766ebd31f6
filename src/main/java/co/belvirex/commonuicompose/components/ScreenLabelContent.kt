/*
 * Shows a screen's label as one line of text.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import co.belvirex.commonuicompose.ui.Screen

internal class ScreenLabelContent(private val screen: Screen) {
    @Composable
    operator fun invoke() {
        // With maxLines set to 1, a long label is cut off with an ellipsis instead of wrapping
        // onto a second line.
        Text(
            text = screen.label,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
