package co.belvirex.commonuicompose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

// Reward card header: an image above a centered balance line with a loyalty icon,
// all drawn inside a surface.
@Composable
private fun RewardHeader(
    modifier: Modifier = Modifier,
    image: Int,
    balance: String
) {
    BelvirexSurface(modifier = modifier) {
        // Decorative image, fixed at 136dp high across the full width.
        Image(
            painter = painterResource(id = image),
            contentDescription = null,
            modifier = Modifier
                .height(136.dp)
                .fillMaxWidth()
        )
        Spacer(modifier = Modifier.size(BelvirexTheme.spacing.grid.medium))

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // Null description makes screen readers skip the icon; the balance text carries the
            // meaning.
            Icon(
                painter = painterResource(id = R.drawable.ic_loyalty),
                contentDescription = null,
                modifier = Modifier.size(BelvirexTheme.dimensions.icons.medium),
                tint = BelvirexTheme.colors.fixedColors.secondaryIcon
            )
            // Because size comes first, the later fillMaxWidth can only fill that fixed size, so
            // the gap between icon and text stays grid.small wide.
            Spacer(
                modifier = Modifier
                    .size(BelvirexTheme.spacing.grid.small)
                    .fillMaxWidth()
            )
            // The balance string is passed as a format argument to the resource as given, with no
            // formatting applied here.
            Text(
                text = stringResource(R.string.card_subscription_balance, balance),
                color = BelvirexTheme.colors.textColors.primaryText,
                style = BelvirexTheme.typography.h2,
            )
        }
    }
}
