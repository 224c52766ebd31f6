/*
 * Defines an outlined selector button that takes its shape, elevation, colours and label style
 * from BelvirexTheme, plus a preview of it. Callers supply only the label, click handler and an
 * optional modifier.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import co.belvirex.commonuicompose.theme.BelvirexTheme

@Composable
fun SelectorButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit
) {
    val shape = BelvirexTheme.shapes.selector
    val elevation = ButtonDefaults.buttonElevation(
        defaultElevation = BelvirexTheme.elevation.default,
        pressedElevation = BelvirexTheme.elevation.pressed,
        disabledElevation = BelvirexTheme.elevation.disabled,
    )
    val colors = ButtonDefaults.buttonColors(
        containerColor = BelvirexTheme.colors.fixedColors.outline,
        contentColor = BelvirexTheme.colors.themeColors.accentColor,
        disabledContainerColor = BelvirexTheme.colors.themeColors.accentColor.copy(alpha = 0.12f)
            .compositeOver(BelvirexTheme.colors.themeColors.accentColor),
        disabledContentColor = BelvirexTheme.colors.fixedColors.deactivated.copy(alpha = 0.12f)
    )
    OutlinedButton(
        onClick = onClick,
        elevation = elevation,
        shape = shape,
        colors = colors,
        modifier = modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        // This makes mainText the style for the label instead of the button's default text style.
        ProvideTextStyle(BelvirexTheme.typography.mainText) {
            Text(text = text)
        }
    }
}

@Preview
@Composable
fun SelectorsPreview() {
    // The button reads theme values, so the preview must sit inside BelvirexTheme.
    BelvirexTheme {
        SelectorButton(text = "S", onClick = {})
    }
}
