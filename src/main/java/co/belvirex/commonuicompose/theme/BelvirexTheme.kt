package co.belvirex.commonuicompose.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/**
 * Accessors for the values supplied by the nearest enclosing BelvirexTheme composable. They can
 * only be read from composable code.
 */
object BelvirexTheme {
    val colors: BelvirexColors
        @Composable @ReadOnlyComposable get() = LocalColors.current
    val dimensions: BelvirexDimensions
        @Composable get() = LocalDimensions.current
    val elevation: BelvirexElevation
        @Composable @ReadOnlyComposable get() = LocalElevation.current
    val shapes: BelvirexShapes
        @Composable @ReadOnlyComposable get() = LocalShapes.current
    val spacing: BelvirexSpacing
        @Composable @ReadOnlyComposable get() = LocalSpacing.current
    val typography: BelvirexTypography
        @Composable @ReadOnlyComposable get() = LocalTypography.current
}
