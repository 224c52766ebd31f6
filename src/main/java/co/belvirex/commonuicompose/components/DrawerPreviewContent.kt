package co.belvirex.commonuicompose.components

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import co.belvirex.commonuicompose.ui.Screen
import co.belvirex.commonuicompose.ui.screens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Drawer sheet with one item per screen. Clicking launches the drawer close in scope and navigates
 * at once, without waiting for the close animation.
 */
internal class DrawerPreviewContent(
    private val selectedItem: MutableState<Screen>,
    private val scope: CoroutineScope,
    private val navController: NavHostController,
    private val drawerState: DrawerState
) {
    @Composable
    operator fun invoke() {
        BelvirexModalDrawerSheet {
            // Selection is matched by label, not by object, so screens that share a label are
            // highlighted together.
            screens.forEach { screen ->
                BelvirexNavigationDrawerItem(
                    label = screen.label,
                    selected = screen.label == selectedItem.value.label,
                    onClick = {
                        scope.launch { drawerState.close() }
                        navController.navigate(screen.destination) {
                            // Pop up to the start destination of the graph to
                            // avoid building up a large stack of destinations
                            // on the back stack as users select items
                            popUpTo(navController.graph.findStartDestination().id) {
                                // findStartDestination resolves nested graphs to their real start
                                // destination, unlike the raw startDestinationId used in
                                // NavigateToScreenAction.
                                saveState = true
                            }
                            // Avoid multiple copies of the same destination when
                            // reselecting the same item
                            launchSingleTop = true
                            // Restore state when reselecting a previously selected item
                            restoreState = true
                        }
                    },
                    icon = screen.icon)
            }
        }
    }
}
