package co.belvirex.commonuicompose.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import co.belvirex.commonuicompose.theme.BelvirexTheme

/**
 * Trailing text of the shipping-charge selection card, in main-text style and primary color.
 */
@Composable
internal fun ShippingChargeTrailingText(text: String) {
    // Main-text style and primary color set it apart from the leading text's supporting style and
    // secondary color.
    Text(
        text = text,
        style = BelvirexTheme.typography.mainText,
        color = BelvirexTheme.colors.textColors.primaryText,
    )
}
