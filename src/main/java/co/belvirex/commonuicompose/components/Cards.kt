package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import co.belvirex.commonuicompose.theme.BelvirexTheme

// Review card: rating overview, then the review title and the review body, inside a BelvirexCard.
@Composable
fun RatingCard(
    modifier: Modifier = Modifier,
    ratingCount: String? = null,
    reviewer: String,
    reviewTitle: String,
    reviewBody: String
) {
    // The padding sits on the inner Column, so the caller's modifier sizes and places only the
    // card itself, not its content inset.
    BelvirexCard(
        modifier = modifier,
        content = {
            Column(
                modifier = Modifier.padding(
                    horizontal = BelvirexTheme.spacing.grid.medium,
                    vertical = BelvirexTheme.spacing.grid.small
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // ratingCount is passed through unchanged, including null.
                RatingOverview(ratingCount = ratingCount, reviewer = reviewer)
                // fillMaxWidth comes first, so size cannot narrow the spacer. Only its height
                // takes the medium step, giving a full-width vertical gap.
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .size(BelvirexTheme.spacing.grid.medium))
                Text(
                    text = reviewTitle,
                    modifier = Modifier.fillMaxWidth(),
                    color = BelvirexTheme.colors.textColors.primaryText,
                    style = BelvirexTheme.typography.mainText,
                )
                // This is the same full-width spacer, but it uses the small step between title and
                // body.
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .size(BelvirexTheme.spacing.grid.small))
                Text(
                    text = reviewBody,
                    modifier = Modifier.fillMaxWidth(),
                    color = BelvirexTheme.colors.textColors.secondaryText,
                    style = BelvirexTheme.typography.supportingText,
                )
            }
        }
    )
}
