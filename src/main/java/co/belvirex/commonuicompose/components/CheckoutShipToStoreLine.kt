package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composable
import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

/**
 * Ship-to-store line of the shipping card: the main text in secondary color with a right-arrow affordance.
 *
 * @param mainText the text shown on the line.
 */
@Composable
internal fun CheckoutShipToStoreLine(
    mainText: String,
) {
    // No onClick is passed here, unlike the link rows, so this call supplies no handler for the
    // arrow.
    TextLineOption(
        mainText = mainText,
        mainTextStyle = BelvirexTheme.typography.mainText,
        mainTextColor = BelvirexTheme.colors.textColors.secondaryText,
        trailingIcon = R.drawable.ic_right_arrow,
    )
}
