/*
 * Holds a NavHostController and, when invoked with padding values, renders BelvirexNavHost with
 * that controller and that padding.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

private class BottomNavigationBarPreviewBody(private val navController: NavHostController) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // The padding is passed on unchanged; this class adds none of its own.
        BelvirexNavHost(
            navController = navController,
            innerPadding = innerPadding
        )
    }
}
