package co.belvirex.commonuicompose.components

import androidx.navigation.NavController
import co.belvirex.commonuicompose.ui.Screen

/**
 * Reusable click handler for one screen; its navigation options match the drawer's, so bottom bar
 * and drawer keep the same back stack behaviour.
 */
internal class NavigateToScreenAction(
    private val navController: NavController,
    private val screen: Screen
) : () -> Unit {
    override fun invoke() {
        navController.navigate(screen.destination) {
            // Pop up to the start destination of the graph to
            // avoid building up a large stack of destinations
            // on the back stack as users select items
            popUpTo(navController.graph.startDestinationId) {
                // Saves the state of popped destinations so that restoreState below has something
                // to bring back.
                saveState = true
            }
            // Avoid multiple copies of the same destination when
            // reselecting the same item
            launchSingleTop = true
            // Restore state when reselecting a previously selected item
            restoreState = true
        }
    }
}
