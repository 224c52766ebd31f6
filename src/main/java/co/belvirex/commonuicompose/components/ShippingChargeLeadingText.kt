package co.belvirex.commonuicompose.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import co.belvirex.commonuicompose.theme.BelvirexTheme

/**
 * Leading text of the shipping-charge selection card, in supporting style and secondary color.
 */
@Composable
internal fun ShippingChargeLeadingText(text: String) {
    // Supporting style and secondary color, in contrast to the trailing text's main-text style and
    // primary color.
    Text(
        text = text,
        style = BelvirexTheme.typography.supportingText,
        color = BelvirexTheme.colors.textColors.secondaryText,
    )
}
