/*
 * Lays out two rating cards that share the same reviewer and review text in a full-size column,
 * centered horizontally and spaced by the theme's medium grid gap. The first card is given a fixed
 * width and the second is not, so the pair compares a set width with the card's own sizing.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import co.belvirex.commonuicompose.theme.BelvirexTheme

/**
 * Preview content showing rating cards.
 */
internal val RatingCardsContent: @Composable () -> Unit = @androidx.compose.runtime.Composable { Column(
    modifier = Modifier.fillMaxSize(),
    verticalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.grid.medium),
    horizontalAlignment = Alignment.CenterHorizontally
) {
    // Width is fixed at 285.dp here rather than left to RatingCard's own sizing.
    RatingCard(
        modifier = Modifier.width(285.dp),
        reviewer = "Jane D.",
        reviewTitle = "Absolutely perfect",
        reviewBody = "This is the type of dress that you want to wear when you want to feel special. And that’s exactly what it did for me. Thank you!"
    )

    // No modifier is passed and the text matches the card above, so width is the only input that
    // differs.
    RatingCard(
        reviewer = "Jane D.",
        reviewTitle = "Absolutely perfect",
        reviewBody = "This is the type of dress that you want to wear when you want to feel special. And that’s exactly what it did for me. Thank you!"
    )
} }
