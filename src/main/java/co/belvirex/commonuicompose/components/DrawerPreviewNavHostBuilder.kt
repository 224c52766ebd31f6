/*
 * Registers five composable destinations on a navigation graph, one for each screens entry from
 * index 0 to 4, each keyed by that entry's destination route. The collections and account screens
 * get the openDrawer function, and the cart and notifications screens get the navigation
 * controller. Because it is a Function1 on NavGraphBuilder, an instance can be passed directly as
 * a NavHost builder.
 */
package co.belvirex.commonuicompose.components

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import co.belvirex.commonuicompose.ui.screens
import kotlinx.coroutines.Job

internal class DrawerPreviewNavHostBuilder(
    private val openDrawer: () -> Job,
    private val navController: NavHostController
) : Function1<NavGraphBuilder, Unit> {
    /**
     * screens must hold at least five entries, or indexing throws IndexOutOfBoundsException while
     * the graph is built.
     */
    override fun invoke(navHost: NavGraphBuilder) {
        // Each content lambda builds a new wrapper and calls it with the back-stack entry that the
        // navigation library passes in.
        navHost.composable(
            route = screens[0].destination,
            content = { DrawerPreviewCollectionsScreen(
                openDrawer = openDrawer
            )(it) }
        )
        // Index 1 also shows the collections screen, so routes 0 and 1 render the same content.
        navHost.composable(
            route = screens[1].destination,
            content = { DrawerPreviewCollectionsScreen(
                openDrawer = openDrawer
            )(it) }
        )
        navHost.composable(
            route = screens[2].destination,
            content = { DrawerPreviewCartScreen(
                navController = navController
            )(it) }
        )
        navHost.composable(
            route = screens[3].destination,
            content = { DrawerPreviewAccountScreen(
                openDrawer = openDrawer
            )(it) }
        )
        navHost.composable(
            route = screens[4].destination,
            content = { DrawerPreviewNotificationsScreen(
                navController = navController
            )(it) }
        )
    }

}
