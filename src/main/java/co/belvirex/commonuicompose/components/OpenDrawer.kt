/*
 * Suspends until the given drawer state has animated fully open.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.material3.DrawerState

internal suspend fun openDrawer(
    drawerState: DrawerState,
) {
    drawerState.open()
}
