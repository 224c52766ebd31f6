package co.belvirex.commonuicompose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Divider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

// Loyalty rewards overview card: a header, the tier and balance, the tier
// level and progress, and a linear progress bar.
@Composable
fun RewardsOverviewWithBarCard(
    modifier: Modifier = Modifier,
    @DrawableRes image: Int,
    balance: String,
    rewardTier: String,
    rewardTierLevel: Int,
    rewardTierLevelCap: Int,
    rewardTierProgressCap: Int
) {
    // The caller's modifier goes only on the card; the inner columns build their own modifiers.
    BelvirexCard(
        modifier = modifier
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            RewardHeader(image = image, balance = balance)
            // Only the height of this spacer separates the header from the divider; its width does
            // nothing in a Column.
            Spacer(modifier = Modifier.size(BelvirexTheme.spacing.grid.medium))
            Divider()
            Column(
                modifier = Modifier.padding(BelvirexTheme.spacing.grid.medium),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // SpaceBetween with fillMaxWidth puts the tier at the left edge and the balance at
                // the right, so the balance also shows here as well as in the header.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = rewardTier,
                        color = BelvirexTheme.colors.textColors.primaryText,
                        style = BelvirexTheme.typography.mainText
                    )
                    Text(
                        text = balance,
                        color = BelvirexTheme.colors.textColors.primaryText,
                        style = BelvirexTheme.typography.mainText
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The plural form is chosen by rewardTierLevelCap, not by the current level,
                    // while both values fill the format arguments. At level 2 of 5, for example,
                    // the count 5 picks the form.
                    Text(
                        text = pluralStringResource(R.plurals.loyalty_tier_level, rewardTierLevelCap, rewardTierLevel, rewardTierLevelCap),
                        color = BelvirexTheme.colors.textColors.secondaryText,
                        style = BelvirexTheme.typography.supportingText

                    )
                    // Only rewardTierProgressCap is passed, so this label never shows the current
                    // progress.
                    Text(
                        text = stringResource(R.string.loyalty_of_progress, rewardTierProgressCap),
                        color = BelvirexTheme.colors.textColors.secondaryText,
                        style = BelvirexTheme.typography.supportingText
                    )
                }
                Spacer(
                    modifier = Modifier.size(BelvirexTheme.spacing.grid.small)
                )
                // Clipping the 16dp-high bar to CircleShape rounds both ends into a pill.
                LinearProgressIndicator(
                    progress = 0.7f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(16.dp)
                        .clip(CircleShape),
                    color = BelvirexTheme.colors.themeColors.accentColor,
                    trackColor = BelvirexTheme.colors.fixedColors.outline
                )
            }

        }
    }
}
