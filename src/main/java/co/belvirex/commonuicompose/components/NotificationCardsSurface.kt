package co.belvirex.commonuicompose.components

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

internal object NotificationCardsSurface {
    /**
     * Same Surface wrapper as RewardCardsSurface, applied to a different stored lambda.
     */
    val surfacedCards: @Composable () -> Unit = {
        Surface(content = NotificationCardsContent.notificationCards)
    }
}
