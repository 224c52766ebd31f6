package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.navigation.NavHostController

/**
 * Nav host content for a slot that supplies padding.
 */
private class NavigationPreviewNavHostContent(
    private val navController: NavHostController
) : Function3<PaddingValues, Composer?, Int, Unit> {
    override fun invoke(
        innerPadding: PaddingValues,
        composer: Composer?,
        changed: Int
    ) {
        // Padding from the enclosing layout is passed through unchanged.
        BelvirexNavHost(
            navController = navController,
            paddingValues = innerPadding
        )
    }

}
