package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import co.belvirex.commonuicompose.ui.CollectionsScreen
import kotlinx.coroutines.Job

/**
 * Wraps CollectionsScreen as a nav destination; the back-stack entry is not read.
 */
internal class DrawerPreviewCollectionsScreen(
    private val openDrawer: () -> Job
) : Function3<NavBackStackEntry, Composer?, Int, Unit> {
    override fun invoke(
        it: NavBackStackEntry,
        composer: Composer?,
        changed: Int
    ) {
        // Keyed on openDrawer, so the click lambda survives recomposition and is rebuilt only when
        // openDrawer changes.
        CollectionsScreen(onMenuClick = remember(openDrawer) { { openDrawer() } })
    }

}
