/*
 * Wraps the reward card sample in a Material 3 Surface with its default colours.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

internal object RewardCardsSurface {
    val surfacedCards: @Composable () -> Unit = {
        Surface(content = RewardCardsContent.rewardCards)
    }
}
