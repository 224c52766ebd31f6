/*
 * Hosts the drawer preview's navigation graph on the given controller, using
 * DrawerPreviewNavHostBuilder to register its destinations.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import co.belvirex.commonuicompose.ui.screens
import kotlinx.coroutines.Job

private class DrawerPreviewNavHostContent(
    private val navController: NavHostController,
    private val openDrawer: () -> Job
) {
    @Composable
    operator fun invoke() {
        // The start route is screens[0], the first route the builder registers, so the graph opens
        // on the collections screen.
        NavHost(
            navController = navController,
            startDestination = screens[0].destination,
            builder = DrawerPreviewNavHostBuilder(
                openDrawer = openDrawer,
                navController = navController
            )
        )
    }

}
