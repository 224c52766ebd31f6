/*
 * Small Jetpack Compose building blocks styled from BelvirexTheme: a tinted tag label, a rating
 * and reviewer row, a masked payment card line, a themed checkbox with a labelled variant, and
 * thin Scaffold and surface wrappers. Each reads colors, spacing, typography and sizes from
 * BelvirexTheme at composition time rather than taking them as parameters. CheckboxOption builds
 * on BelvirexCheckbox. The scaffold and surface forward their slots to Material3 Scaffold and to a
 * Box.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.zIndex

import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

/**
 * Renders the string resource tagText in tagColor over a faint fill of the same color at 10%
 * alpha.
 */
@Composable
fun BelvirexTag(
    modifier: Modifier = Modifier,
    tagText: Int,
    tagColor: Color
) {
    // Background comes before padding in the chain, so the tint also covers the extra-small
    // padding around the text and not just the glyph area.
    Text(
        modifier = modifier
            .background(tagColor.copy(alpha = 0.1f))
            .padding(BelvirexTheme.spacing.grid.extraSmall),
        text = stringResource(id = tagText),
        style = BelvirexTheme.typography.supportingText,
        color = tagColor
    )
}

/**
 * Lays out two equal halves. The left half always shows five outlined stars tinted with the alert
 * color, followed by the optional count. The right half shows the optional reviewer text, a small
 * gap and a checkmark.
 */
@Composable
fun RatingOverview(
    modifier: Modifier = Modifier,
    ratingCount: String?,
    reviewer: String?
) {
    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both inner rows use weight 1f inside a full-width row, so each takes exactly half the
        // width, however long its text is.
        Row(
            modifier = Modifier
                .weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Outlined.Star,
                contentDescription = null,
                tint = BelvirexTheme.colors.stateColors.alert
            )
            Icon(
                imageVector = Icons.Outlined.Star,
                contentDescription = null,
                tint = BelvirexTheme.colors.stateColors.alert
            )
            Icon(
                imageVector = Icons.Outlined.Star,
                contentDescription = null,
                tint = BelvirexTheme.colors.stateColors.alert
            )
            Icon(
                imageVector = Icons.Outlined.Star,
                contentDescription = null,
                tint = BelvirexTheme.colors.stateColors.alert
            )
            Icon(
                imageVector = Icons.Outlined.Star,
                contentDescription = null,
                tint = BelvirexTheme.colors.stateColors.alert
            )
            // A null ratingCount drops the text entirely and leaves the five stars alone.
            // Otherwise the count is passed as the format argument of product_details_parenthesis.
            ratingCount?.let {
                Text(
                    text = stringResource(R.string.product_details_parenthesis, ratingCount),
                    color = BelvirexTheme.colors.textColors.secondaryText,
                    style = BelvirexTheme.typography.supportingText
                )
            }
        }
        // Unlike the left half, children here align to the top, so the smaller checkmark sits at
        // the top edge rather than being centred against the text.
        Row(
            modifier = Modifier
                .weight(1f),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // If reviewer is null, only the name is omitted. The spacer and checkmark below are
            // still drawn.
            reviewer?.let {
                Text(
                    text = it,
                    color = BelvirexTheme.colors.textColors.secondaryText,
                    style = BelvirexTheme.typography.supportingText
                )
            }
            Spacer(
                modifier = Modifier.size(BelvirexTheme.spacing.grid.small)
            )
            Icon(
                painter = painterResource(R.drawable.ic_checkmark),
                contentDescription = null,
                tint = BelvirexTheme.colors.stateColors.positive,
                modifier = Modifier.size(BelvirexTheme.dimensions.icons.extraSmall)
            )
        }
    }
}

/**
 * Shows a card as three items separated by a constant gutter gap. providerBranding is a drawable
 * resource id drawn at the medium icon size. checkDigits is inserted into the common_card_masked
 * string. expDate is shown exactly as given.
 */
@Composable
fun MaskedCardOption(
    modifier: Modifier = Modifier,
    providerBranding: Int,
    checkDigits: String,
    expDate: String
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.gutter),
    ) {
        Image(
            painter = painterResource(providerBranding),
            contentDescription = null,
            modifier = Modifier
                .size(BelvirexTheme.dimensions.icons.medium)
        )
        Text(
            text = stringResource(id = R.string.common_card_masked, checkDigits),
            color = BelvirexTheme.colors.textColors.secondaryText,
            style = BelvirexTheme.typography.mainText
        )
        Text(
            text = expDate,
            color = BelvirexTheme.colors.textColors.secondaryText,
            style = BelvirexTheme.typography.mainText

        )
    }
}

/**
 * Wraps the Material3 Checkbox and overrides only the checked color with the theme accent, leaving
 * the other states at Material defaults. Passing null for onCheckedChange makes the box
 * non-interactive, so only the caller's checked value controls it.
 */
@Composable
fun BelvirexCheckbox(
    modifier: Modifier = Modifier,
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?
) {
    Checkbox(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        colors = CheckboxDefaults.colors(
            checkedColor = BelvirexTheme.colors.themeColors.accentColor
        )
    )
}

/**
 * Places a BelvirexCheckbox before a label read from the string resource id text. Only the
 * checkbox reacts to taps; tapping the label does not toggle anything.
 */
@Composable
fun CheckboxOption(
    modifier: Modifier = Modifier,
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    text: Int
) {
    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The caller's modifier is applied to the surrounding Row, not to the checkbox, so sizing
        // and padding affect the whole option.
        BelvirexCheckbox(checked = checked, onCheckedChange = onCheckedChange)
        Text(
            text = stringResource(text),
            color = BelvirexTheme.colors.textColors.primaryText,
            style = BelvirexTheme.typography.supportingText
        )
    }
}

/**
 * Forwards every slot to Material3 Scaffold, mapping fab onto floatingActionButton and defaulting
 * the container and content colors to the theme primary and accent. content receives the
 * PaddingValues computed by Scaffold for the top and bottom bars, and it should apply them to
 * avoid drawing under those bars.
 */
@Composable
fun BelvirexScaffold(
    modifier: Modifier = Modifier,
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    snackbarHost: @Composable () -> Unit = {},
    fab: @Composable () -> Unit = {},
    containerColor: Color = BelvirexTheme.colors.themeColors.primaryColor,
    contentColor: Color = BelvirexTheme.colors.themeColors.accentColor,
    content: @Composable (PaddingValues) -> Unit,
) {
    Scaffold(
        modifier = modifier,
        topBar = topBar,
        bottomBar = bottomBar,
        snackbarHost = snackbarHost,
        floatingActionButton = fab,
        containerColor = containerColor,
        contentColor = contentColor,
        content = content
    )
}

/**
 * A container that applies a shadow elevation, shape, optional border and background color,
 * and provides the given contentColor to its content.
 *
 * @param modifier modifier applied to the surface layout.
 * @param shape defines the surface's shape.
 * @param color defines the background color of the surface.
 * @param contentColor defines the content color.
 * @param border defines the border drawn around the surface.
 * @param elevation defines the shadow elevation and z-index of the surface.
 */
@Composable
fun BelvirexSurface(
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    color: Color = BelvirexTheme.colors.themeColors.primaryColor,
    contentColor: Color = BelvirexTheme.colors.themeColors.accentColor,
    border: BorderStroke? = null,
    elevation: Dp = BelvirexTheme.elevation.disabled,
    content: @Composable () -> Unit
) {
    // The shadow is drawn with clip set to false, so it can extend outside the shape. zIndex
    // reuses the elevation's dp number; for example, 4.dp becomes zIndex 4f, which draws this box
    // above siblings with lower elevation. The border is added only when one is given. The final
    // clip keeps child content inside the shape.
    Box(
        modifier = modifier
            .shadow(
                elevation = elevation,
                shape = shape,
                clip = false
            )
            .zIndex(elevation.value)
            .then(if (border != null) Modifier.border(border, shape) else Modifier)
            .background(color = color, shape = shape)
            .clip(shape)
    ) {
        // Providing LocalContentColor makes Material3 Text and Icon children default to
        // contentColor when they set no color of their own.
        CompositionLocalProvider(LocalContentColor provides contentColor, content = content)
    }
}

/**
 * The preview wraps an empty block in BelvirexTheme, so it renders none of the components above.
 */
@Preview
@Composable
fun MiscellaneousComponentsPreview() {
    BelvirexTheme {
    }
}
