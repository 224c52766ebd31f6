/*
 * Adapts NotificationsScreen to the form of a navigation destination's content, a composable that
 * takes a back-stack entry, and gives it the held navigation controller.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import co.belvirex.commonuicompose.ui.NotificationsScreen

private class BelvirexNavHostNotificationsScreen(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        NotificationsScreen(navController = navController)
    }

}
