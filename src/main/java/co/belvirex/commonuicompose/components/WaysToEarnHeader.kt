/*
 * Emits a loyalty header into a lazy list item: a medium gap, then a centered row with the loyalty
 * icon and the ways-to-earn heading, then another medium gap and a divider. Every size, color and
 * text style comes from BelvirexTheme, so a theme change restyles the header. The caller's layout
 * decides how these four children stack.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

internal object WaysToEarnHeader {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // This medium gap separates the header from whatever sits above it.
        Spacer(Modifier.size(BelvirexTheme.spacing.grid.medium))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it.
            Icon(
                modifier = Modifier.size(BelvirexTheme.dimensions.icons.medium),
                painter = painterResource(id = R.drawable.ic_loyalty),
                contentDescription = null,
                tint = BelvirexTheme.colors.fixedColors.secondaryIcon
            )
            // Because size comes first, its fixed constraints win and the later fillMaxWidth
            // cannot widen the spacer. The result is a small square gap between the icon and the
            // text.
            Spacer(Modifier.size(BelvirexTheme.spacing.grid.small).fillMaxWidth())
            Text(
                text = stringResource(id = R.string.loyalty_ways_to_earn_extra),
                style = BelvirexTheme.typography.h3,
                color = BelvirexTheme.colors.textColors.primaryText
            )
        }
        Spacer(
            Modifier.size(BelvirexTheme.spacing.grid.medium).fillMaxWidth(),
        )
        // The divider draws a line under the heading, below the second medium gap.
        Divider()
    }
}
