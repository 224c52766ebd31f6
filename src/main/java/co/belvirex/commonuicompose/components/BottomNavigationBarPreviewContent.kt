/*
 * Renders BelvirexBottomNavigationBar bound to the held controller and to the shared screens list
 * from the ui package.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import co.belvirex.commonuicompose.ui.screens

private class BottomNavigationBarPreviewContent(private val navController: NavHostController) {
    @Composable
    operator fun invoke() {
        // Unlike the body class, this takes no arguments, because the bar needs only the
        // controller and the screens.
        BelvirexBottomNavigationBar(
            navController = navController,
            screens = screens
        )
    }
}
