/*
 * Shows HomeScreen for a navigation destination and calls the held drawer opener when HomeScreen
 * fires its trailing callback.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import co.belvirex.commonuicompose.ui.HomeScreen
import kotlinx.coroutines.Job

private class DrawerHomeScreenContent(private val openDrawer: () -> Job) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        HomeScreen {
            // The returned Job is dropped, so the callback does not wait for the drawer to finish
            // opening.
            openDrawer() // Open a drawer
        }
    }
}
