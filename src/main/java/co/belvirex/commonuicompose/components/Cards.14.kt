package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import co.belvirex.commonuicompose.theme.BelvirexTheme

/**
 * Theme-styled card; content gets the theme's card shape, the primary colour as background and the
 * accent colour as default content colour.
 */
@Composable
fun BelvirexCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // A caller's width in the modifier comes before this fixed 343.dp, so the caller's width wins.
    Card(
        modifier = modifier.width(343.dp),
        shape = BelvirexTheme.shapes.card,
        colors = CardDefaults.cardColors(
            containerColor = BelvirexTheme.colors.themeColors.primaryColor,
            contentColor = BelvirexTheme.colors.themeColors.accentColor,
            disabledContainerColor = BelvirexTheme.colors.fixedColors.deactivated.copy(0.12f)
                .compositeOver(BelvirexTheme.colors.fixedColors.deactivated),
            disabledContentColor = BelvirexTheme.colors.fixedColors.deactivated.copy(0.12f)
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = BelvirexTheme.elevation.default,
            pressedElevation = BelvirexTheme.elevation.pressed,
            disabledElevation = BelvirexTheme.elevation.disabled
        )
    ) {
        // Text inside content defaults to mainText unless it sets its own style.
        ProvideTextStyle(value = BelvirexTheme.typography.mainText) {
            content()
        }
    }
}

// previews

@Preview
@Composable
fun RatingsPreview() {
    BelvirexTheme {

    }
}

@Preview
@Composable
fun SubscriptionsPreview() {
    BelvirexTheme {

    }
}

@Preview
@Composable
fun RewardsPreview() {
    BelvirexTheme {

    }
}

@Preview
@Composable
fun NotificationsPreview() {
    BelvirexTheme {

    }
}

@Preview
@Composable
fun CheckoutPreview() {
    BelvirexTheme {

    }
}

@Preview
@Composable
fun MiscellaneousPreview() {
    BelvirexTheme {

    }
}
