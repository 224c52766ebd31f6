package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import co.belvirex.commonuicompose.ui.AccountScreen
import kotlinx.coroutines.Job

/**
 * Account destination that opens the drawer from its menu button.
 */
internal class DrawerPreviewAccountScreen(
    private val openDrawer: () -> Job
) : Function3<NavBackStackEntry, Composer?, Int, Unit> {
    override fun invoke(
        it: NavBackStackEntry,
        composer: Composer?,
        changed: Int
    ) {
        // Remembered on openDrawer so AccountScreen gets the same handler instance across
        // recompositions.
        AccountScreen(onMenuClick = remember(openDrawer) { DrawerPreviewOpenDrawerAction(openDrawer) })
    }

}
