/*
 * Fills a content slot that receives padding values by drawing BelvirexNavHost with the held
 * controller, passing that padding on so the destinations sit inside it.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

private class NavigationPreviewNavHostContent(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        BelvirexNavHost(
            navController = navController,
            innerPadding = innerPadding
        )
    }

}
