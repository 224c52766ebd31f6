/*
 * Renders NotificationsScreen for a drawer preview destination and passes it the held navigation
 * controller, so the screen can navigate onward.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import co.belvirex.commonuicompose.ui.NotificationsScreen

internal class DrawerPreviewNotificationsScreen(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        NotificationsScreen(navController)
    }

}
