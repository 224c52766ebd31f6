/*
 * Renders AccountScreen for a drawer preview destination, wiring its menu button to the held
 * openDrawer function.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import co.belvirex.commonuicompose.ui.AccountScreen
import kotlinx.coroutines.Job

internal class DrawerPreviewAccountScreen(
    private val openDrawer: () -> Job
) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // remember is keyed on openDrawer, so one DrawerPreviewOpenDrawerAction survives
        // recompositions and is rebuilt only when a different function is passed.
        AccountScreen(onMenuClick = remember(openDrawer) { DrawerPreviewOpenDrawerAction(openDrawer) })
    }

}
