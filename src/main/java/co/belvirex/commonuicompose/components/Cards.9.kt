package co.belvirex.commonuicompose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

@Composable
fun PaymentProviderCard(
    modifier: Modifier = Modifier,
    @DrawableRes providerIcon: Int
) {
    BelvirexCard(modifier = modifier) {
        // The icon has no content description, so accessibility services skip it and the row is
        // announced only by its checkout payment title.
        DynamicCardLineOption(
            title = R.string.checkout_payment,
            icon = { Image(painter = painterResource(id = providerIcon), contentDescription = null) },
        )
    }
}

/**
 * Shows a heading, then the address, shipping option and fee rows in that fixed order, each using
 * the strings exactly as passed.
 */
@Composable
fun CheckoutShippingCard(
    modifier: Modifier = Modifier,
    name: String,
    street: String,
    state: String,
    shippingOption: String,
    feeOption: String,
) {
    BelvirexCard(modifier = modifier) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Bottom padding is zero so the address row sits directly under the heading, while the
            // other three sides use the medium grid step.
            Text(
                text = stringResource(id = R.string.common_shipping),
                modifier = Modifier.padding(
                    start = BelvirexTheme.spacing.grid.medium,
                    top = BelvirexTheme.spacing.grid.medium,
                    end = BelvirexTheme.spacing.grid.medium,
                    bottom = 0.dp
                ),
                style = BelvirexTheme.typography.h2,
                color = BelvirexTheme.colors.textColors.primaryText,
            )

            FullAddressOption(
                name = name,
                street = street,
                state = state,
                trailingIcon = R.drawable.ic_right_arrow,
                showDivider = true
            )

            TextLineOption(
                text = shippingOption,
                icon = R.drawable.ic_box_unopened,
                trailingIcon = R.drawable.ic_right_arrow,
                textColor = BelvirexTheme.colors.textColors.primaryText,
                showDivider = true,
            )

            TextLineOption(
                text = feeOption,
                icon = R.drawable.ic_plane,
                trailingIcon = R.drawable.ic_right_arrow,
                textColor = BelvirexTheme.colors.textColors.primaryText,
                showDivider = true,
            )
        }
    }
}
