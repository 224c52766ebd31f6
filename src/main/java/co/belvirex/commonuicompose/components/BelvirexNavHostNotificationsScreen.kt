package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import co.belvirex.commonuicompose.ui.NotificationsScreen

/**
 * Notifications destination; the back-stack entry is unused and navigation goes through the
 * controller.
 */
private class BelvirexNavHostNotificationsScreen(
    private val navController: NavHostController
) : Function3<NavBackStackEntry, Composer?, Int, Unit> {
    override fun invoke(
        it: NavBackStackEntry,
        composer: Composer?,
        changed: Int
    ) {
        NotificationsScreen(navController = navController)
    }

}
