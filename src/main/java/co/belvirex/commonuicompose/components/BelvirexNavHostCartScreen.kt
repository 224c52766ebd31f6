/*
 * Adapts CartScreen to the form of a navigation destination's content, a composable that takes a
 * back-stack entry, and gives it the held navigation controller.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import co.belvirex.commonuicompose.ui.CartScreen

private class BelvirexNavHostCartScreen(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        CartScreen(navController = navController)
    }

}
