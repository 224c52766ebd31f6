package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import co.belvirex.commonuicompose.ui.CartScreen

/**
 * Cart destination; the back-stack entry is ignored and the controller is handed to CartScreen.
 */
private class BelvirexNavHostCartScreen(
    private val navController: NavHostController
) : Function3<NavBackStackEntry, Composer?, Int, Unit> {
    override fun invoke(
        it: NavBackStackEntry,
        composer: Composer?,
        changed: Int
    ) {
        CartScreen(navController = navController)
    }

}
