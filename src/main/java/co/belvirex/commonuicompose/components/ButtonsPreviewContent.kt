/*
 * Preview content that stacks every button composable in one centred column with empty click
 * handlers, plus a second entry that draws the same column inside a Material 3 Surface. Both are
 * lambda fields rather than functions, and JvmField exposes each as a plain static field.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal object ButtonsPreviewContent {

    /**
     * Holds the composable lambda itself; calling buttons() draws it, which lets surfacedButtons
     * reuse it without repeating the calls.
     */
    @JvmField
    internal val buttons: @Composable () -> Unit = @Composable {
        // fillMaxWidth with Arrangement.Top stacks the buttons from the top with no spacing, each
        // at its own height.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The trailing lambdas are the click handlers, and all are empty, so taps do nothing.
            ExtraSmallButton(text = "Text") {}
            // The small and large sizes each appear with and without an icon, always with text.
            SmallButton(icon = null, text = "Button Text") {}
            SmallButton(icon = Icons.Default.Add, text = "Button Text") {}
            // The medium size appears with text only and, next, with an icon only.
            MediumButton(icon = null, text = "Button Text") {}
            // The only call with text = null, which covers the icon-only button.
            MediumButton(icon = Icons.Default.Add, text = null) {}
            LargeButton(icon = null, text = "Button Text") {}
            LargeButton(icon = Icons.Default.Add, text = "Button Text") {}
            // The four SideBySideButton calls cover every left/right icon combination: none, left
            // only, right only, both.
            SideBySideButton(
                leftIcon = null,
                leftText = "Button Text",
                leftOnClick = {},
                rightIcon = null,
                rightText = "Button Text",
                rightOnClick = {},
            )
            // The left icon only.
            SideBySideButton(
                leftIcon = Icons.Default.Add,
                leftText = "Button Text",
                leftOnClick = {},
                rightIcon = null,
                rightText = "Button Text",
                rightOnClick = {},
            )
            // The right icon only.
            SideBySideButton(
                leftIcon = null,
                leftText = "Button Text",
                leftOnClick = {},
                rightIcon = Icons.Default.Add,
                rightText = "Button Text",
                rightOnClick = {},
            )
            SideBySideButton(
                leftIcon = Icons.Default.Add,
                leftText = "Button Text",
                leftOnClick = {},
                rightIcon = Icons.Default.Add,
                rightText = "Button Text",
                rightOnClick = {},
            )
        }
    }

    @JvmField
    internal val surfacedButtons: @Composable () -> Unit = @Composable {
        // Surface supplies the theme background and content colour, which buttons alone does not
        // set.
        Surface {
            // Invoking the field draws the same column as buttons, now inside the Surface.
            buttons()
        }
    }
}
