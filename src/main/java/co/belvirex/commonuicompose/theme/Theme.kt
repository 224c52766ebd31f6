package co.belvirex.commonuicompose.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.compose.rememberNavController
import co.belvirex.commonuicompose.ui.BelvirexPlayground

@Composable
fun BelvirexTheme(
    content: @Composable () -> Unit
) {
    // Supplies default theme values so that BelvirexTheme accessors inside content resolve to them.
    // A nested provider can override a single local for its subtree.
    CompositionLocalProvider(
        LocalColors provides BelvirexColors(),
        LocalDimensions provides BelvirexDimensions(),
        LocalElevation provides BelvirexElevation(),
        LocalShapes provides BelvirexShapes(),
        LocalSpacing provides BelvirexSpacing(),
        LocalTypography provides BelvirexTypography(),
    ) {
        content()
    }
}

@Composable
@Preview
fun BelvirexPlaygroundPreview() {
    val navController = rememberNavController()
    BelvirexTheme {
        BelvirexPlayground(
            navController,
        )
    }
}
