package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import co.belvirex.commonuicompose.theme.BelvirexTheme

@Composable
fun WaysToEarnCard(
    modifier: Modifier = Modifier,
    rewardOptions: List<RewardOption>,
    onRewardOptionClick: () -> Unit,
    onViewMoreClick: () -> Unit
) {
    BelvirexCard(modifier = modifier) {
        LazyColumn {
            // onRewardOptionClick takes no argument, so every reward option fires the same
            // callback and the handler cannot tell which one was tapped.
            waysToEarnContent(rewardOptions, onRewardOptionClick, onViewMoreClick)
        }
    }
}

@Composable
fun RewardsOverviewCard(
    modifier: Modifier = Modifier,
    image: Int,
    balance: String,
    rewardTier: String
) {
    BelvirexCard(modifier = modifier) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            RewardHeader(image = image, balance = balance)
            Spacer(Modifier.size(BelvirexTheme.spacing.grid.small))
            // fillMaxWidth gives the text the whole column width, so TextAlign.Center centres it
            // across the card even though the column aligns its children to the start.
            Text(
                text = rewardTier,
                modifier = Modifier.fillMaxWidth(),
                color = BelvirexTheme.colors.textColors.secondaryText,
                textAlign = TextAlign.Center,
                style = BelvirexTheme.typography.supportingText,
            )
            // Trailing gap below the tier text; removing it leaves the text against the card's
            // bottom edge.
            Spacer(modifier = Modifier.size(BelvirexTheme.spacing.grid.medium))
        }
    }
}
