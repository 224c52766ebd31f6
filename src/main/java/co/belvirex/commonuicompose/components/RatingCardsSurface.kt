package co.belvirex.commonuicompose.components

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

/**
 * Rating cards preview on a surface.
 */
internal val RatingCardsSurface: @Composable () -> Unit = @androidx.compose.runtime.Composable { Surface(
    content = RatingCardsContent
) }
