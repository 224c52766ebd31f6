/*
 * Shows a prompt line for adding shipping info, using TextLineOption with the shipping icon, the
 * localized add-shipping-info string, and the theme's main text style in the secondary text color.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

internal object AddShippingInfoLine {
    /**
     * The operator invoke lets callers write AddShippingInfoLine(scope) as if calling a function.
     */
    @Composable
    operator fun invoke(dynamicCardLineOption: ColumnScope) {
        TextLineOption(
            leadingIcon = R.drawable.ic_shipping,
            mainText = stringResource(id = R.string.checkout_add_shipping_info),
            mainTextStyle = BelvirexTheme.typography.mainText,
            mainTextColor = BelvirexTheme.colors.textColors.secondaryText
        )
    }
}
