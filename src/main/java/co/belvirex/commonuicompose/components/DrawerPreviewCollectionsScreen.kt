/*
 * Renders CollectionsScreen for a drawer preview destination, with its menu button calling the
 * held openDrawer function.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import co.belvirex.commonuicompose.ui.CollectionsScreen
import kotlinx.coroutines.Job

internal class DrawerPreviewCollectionsScreen(
    private val openDrawer: () -> Job
) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // Keyed on openDrawer, remember keeps the same lambda across recompositions and builds a
        // new one only when openDrawer changes.
        CollectionsScreen(onMenuClick = remember(openDrawer) { { openDrawer() } })
    }

}
