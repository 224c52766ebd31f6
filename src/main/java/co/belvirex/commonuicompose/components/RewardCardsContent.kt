/*
 * Lays out a sample column of reward cards from fixed strings and placeholder images: a
 * ways-to-earn list, a plain rewards overview and an overview with a tier progress bar. Spacing
 * and centring follow the notification sample and use the theme's medium grid step. The click
 * handlers live on the same object and are only read when the lambda runs. By then the object has
 * finished initializing, so declaring them below rewardCards is fine.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

internal object RewardCardsContent {
    val rewardCards: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(
                space = BelvirexTheme.spacing.grid.medium
            ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // All three options are identical, so the card shows the same row three times.
            val rewardOptions = listOf(
                RewardOption(
                    title = "Follow on Instagram",
                    description = "Earn points when you tag us.",
                    pointsText = "+ 10 pts"
                ),
                RewardOption(
                    title = "Follow on Instagram",
                    description = "Earn points when you tag us.",
                    pointsText = "+ 10 pts"
                ),
                RewardOption(
                    title = "Follow on Instagram",
                    description = "Earn points when you tag us.",
                    pointsText = "+ 10 pts"
                )
            )
            WaysToEarnCard(
                rewardOptions = rewardOptions,
                onRewardOptionClick = RewardCardsContent.onOptionClicked,
                onViewMoreClick = RewardCardsContent.onViewMoreClicked
            )
            // Sits directly above the bar variant, with the same balance and image, so the two
            // overview layouts can be compared one over the other.
            RewardsOverviewCard(
                image = R.drawable.placeholder,
                balance = "8,950",
                rewardTier = "Silver Tier"
            )
            // balance is a preformatted string, so it is not checked against level 2 of
            // 3 or rewardTierProgressCap 10000; each value is set on its own.
            RewardsOverviewWithBarCard(
                image = R.drawable.placeholder,
                balance = "8,950",
                rewardTier = "Silver",
                rewardTierLevel = 2,
                rewardTierLevelCap = 3,
                rewardTierProgressCap = 10000
            )
        }
    }

    // No-op click handlers for the sample cards.
    val onOptionClicked: () -> Unit = {}
    val onViewMoreClicked: () -> Unit = {}
}
