package co.belvirex.commonuicompose.components

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

/**
 * Subscription cards preview on a surface.
 */
internal val SubscriptionCardsSurface: @Composable () -> Unit = @androidx.compose.runtime.Composable { Surface(
    content = SubscriptionCardsContent
) }
