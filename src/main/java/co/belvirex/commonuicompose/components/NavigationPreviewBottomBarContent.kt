/*
 * Draws the shared bottom navigation bar over the full screens list and gives it the held
 * controller, which it uses to switch destinations.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import co.belvirex.commonuicompose.ui.screens

private class NavigationPreviewBottomBarContent(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke() {
        BelvirexBottomNavigationBar(screens = screens, navController = navController)
    }

}
