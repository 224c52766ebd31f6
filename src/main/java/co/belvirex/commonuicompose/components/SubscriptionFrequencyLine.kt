package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

/**
 * Subscription frequency line: the `subscriptions_every` string built from interval and unit, with the
 * delivery-truck icon, in main-text style and secondary color.
 */
@Composable
internal fun SubscriptionFrequencyLine(interval: Int, unit: String) {
    // Format arguments are positional, interval first and then unit, so the subscriptions_every
    // placeholders must expect an integer followed by a string.
    TextLineOption(
        leadingIcon = R.drawable.ic_frequency_truck,
        mainText = stringResource(id = R.string.subscriptions_every, interval, unit),
        mainTextStyle = BelvirexTheme.typography.mainText,
        mainTextColor = BelvirexTheme.colors.textColors.secondaryText,
    )
}
