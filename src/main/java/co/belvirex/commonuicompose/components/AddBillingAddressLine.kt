package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

/**
 * Billing address text line content for a dynamic card line option.
 */
internal val AddBillingAddressLine: @Composable ColumnScope.() -> Unit = @androidx.compose.runtime.Composable { TextLineOption(
    leadingIcon = R.drawable.ic_book_open,
    mainText = stringResource(id = R.string.checkout_add_billing_address),
    mainTextStyle = BelvirexTheme.typography.mainText,
    mainTextColor = BelvirexTheme.colors.textColors.secondaryText
) }
