package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import co.belvirex.commonuicompose.ui.NotificationsScreen

/**
 * Notifications destination; ignores the entry and passes the controller through to the screen.
 */
internal class DrawerPreviewNotificationsScreen(
    private val navController: NavHostController
) : Function3<NavBackStackEntry, Composer?, Int, Unit> {
    override fun invoke(
        it: NavBackStackEntry,
        composer: Composer?,
        changed: Int
    ) {
        NotificationsScreen(navController)
    }

}
