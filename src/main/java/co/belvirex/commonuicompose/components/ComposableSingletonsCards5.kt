package co.belvirex.commonuicompose.components

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

internal object ComposableSingletonsCards5 {
    /**
     * Same Surface wrapper as ComposableSingletonsCards3, applied to a different stored lambda.
     */
    val surfacedCards: @Composable () -> Unit = {
        Surface(content = ComposableSingletonsCards4.notificationCards)
    }
}
