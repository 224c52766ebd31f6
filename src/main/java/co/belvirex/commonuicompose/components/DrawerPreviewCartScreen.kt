/*
 * Renders CartScreen for a drawer preview destination, handing it the held navigation controller
 * so the screen can navigate from the back-stack entry's composition.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import co.belvirex.commonuicompose.ui.CartScreen

internal class DrawerPreviewCartScreen(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        CartScreen(navController)
    }

}
