/*
 * Builds a family of themed Compose buttons on one shared base. The size variants only add padding
 * and a fixed width to the caller's modifier, then hand everything to BelvirexTextButton.
 * BelvirexTextButton lays out an optional icon and optional text inside BelvirexDSLButton.
 * BelvirexDSLButton wraps the Material3 Button with shape, colors, elevation and text style read
 * from BelvirexTheme. SideBySideButton centers two SmallButtons in a row, separated by the theme
 * gutter.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import co.belvirex.commonuicompose.theme.BelvirexTheme

/**
 * Vertical padding shared by the Small, Medium and Large variants; ExtraSmallButton uses its own
 * 8dp instead.
 */
private val DEFAULT_PADDING = 12.dp

@Composable
fun ExtraSmallButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit
) {
    // The padding is chained after the caller's modifier and goes to Button, so it adds space
    // around the drawn button shape rather than inside it.
    BelvirexTextButton(
        modifier = modifier.padding(horizontal = 25.dp, vertical = 8.dp),
        icon = null,
        iconDescription = null,
        text = text,
        onClick = onClick,
    )
}

@Composable
fun SmallButton(
    modifier: Modifier = Modifier,
    icon: ImageVector?,
    text: String,
    onClick: () -> Unit
) {
    // Padding comes before width, so 167dp is the button's own width and the 12dp vertical padding
    // adds to the total height.
    BelvirexTextButton(
        modifier = modifier.padding(vertical = DEFAULT_PADDING, horizontal = 0.dp).width(167.dp),
        icon = icon,
        iconDescription = null,
        text = text,
        onClick = onClick,
    )
}

/**
 * Unlike its siblings, text is nullable here, so an icon-only button is possible; with both icon
 * and text null the button has no content.
 */
@Composable
fun MediumButton(
    modifier: Modifier = Modifier,
    icon: ImageVector?,
    text: String?,
    onClick: () -> Unit
) {
    BelvirexTextButton(
        modifier = modifier.padding(vertical = DEFAULT_PADDING, horizontal = 0.dp).width(285.dp),
        icon = icon,
        iconDescription = null,
        text = text,
        onClick = onClick,
    )
}

@Composable
fun LargeButton(
    modifier: Modifier = Modifier,
    icon: ImageVector?,
    text: String,
    onClick: () -> Unit
) {
    BelvirexTextButton(
        modifier = modifier.padding(vertical = DEFAULT_PADDING, horizontal = 0.dp).width(343.dp),
        icon = icon,
        iconDescription = null,
        text = text,
        onClick = onClick,
    )
}

@Composable
fun SideBySideButton(
    modifier: Modifier = Modifier,
    leftIcon: ImageVector?,
    leftText: String,
    leftOnClick: () -> Unit,
    rightIcon: ImageVector?,
    rightText: String,
    rightOnClick: () -> Unit
) {
    // Center arrangement keeps the pair centered when the row is wider than the two 167dp buttons
    // plus the gutter.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // The caller's modifier goes only to the Row; the inner buttons always use their defaults.
        SmallButton(icon = leftIcon, text = leftText, onClick = leftOnClick)
        Spacer(modifier = Modifier.width(BelvirexTheme.spacing.gutter))
        SmallButton(icon = rightIcon, text = rightText, onClick = rightOnClick)
    }
}

/**
 * iconDescription is a string resource id, resolved with stringResource only when an icon is
 * shown; every wrapper in this file passes null, so their icons get no content description.
 */
@Composable
fun BelvirexTextButton(
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    iconDescription: Int? = null,
    text: String?,
    onClick: () -> Unit
) {
    BelvirexDSLButton(
        modifier = modifier,
        onClick = onClick
    ) {
        icon?.let {
            Icon(
                imageVector = it,
                contentDescription = iconDescription?.let { stringResource(it) },
                modifier = Modifier.size(ButtonDefaults.IconSize)
            )
            // The gap is emitted only with an icon, so text-only buttons start with no leading
            // space.
            Spacer(modifier = Modifier.size(BelvirexTheme.spacing.gutter))
        }
        text?.let {
            ProvideTextStyle(BelvirexTheme.typography.mainText) {
                // Centered alignment matters once a label wraps to several lines within a
                // fixed-width button.
                Text(
                    text = it,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

@Composable
fun BelvirexDSLButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // Theme values feed container and content colors plus elevation for default, pressed and
    // disabled states.
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = BelvirexTheme.shapes.button,
        colors = ButtonDefaults.buttonColors(
            containerColor = BelvirexTheme.colors.themeColors.accentColor,
            contentColor = BelvirexTheme.colors.themeColors.primaryColor,
            disabledContainerColor = BelvirexTheme.colors.themeColors.accentColor
                .copy(alpha = 0.12f)
                .compositeOver(BelvirexTheme.colors.themeColors.accentColor),
            disabledContentColor = BelvirexTheme.colors.fixedColors.deactivated
                .copy(alpha = 0.12f),
        ),
        elevation = ButtonDefaults.buttonElevation(
            defaultElevation = BelvirexTheme.elevation.default,
            pressedElevation = BelvirexTheme.elevation.pressed,
            disabledElevation = BelvirexTheme.elevation.disabled
        ),
    ) {
        // Any Text inside content inherits mainText unless it sets its own style.
        ProvideTextStyle(BelvirexTheme.typography.mainText) {
            content()
        }
    }
}

@Preview
@Composable
fun ButtonsPreview() {
    // The preview wraps its content in BelvirexTheme so every theme lookup above resolves.
    BelvirexTheme {
        ButtonsPreviewContent.surfacedButtons()
    }
}
