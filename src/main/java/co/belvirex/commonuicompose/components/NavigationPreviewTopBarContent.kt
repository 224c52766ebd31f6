/*
 * Builds the navigation preview's top app bar titled HOME. The hamburger icon opens the drawer,
 * and the cart and more icons show toasts through the preview click callbacks.
 */
package co.belvirex.commonuicompose.components

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import co.belvirex.commonuicompose.R
import kotlinx.coroutines.Job

private class NavigationPreviewTopBarContent(
    private val openDrawer: () -> Job,
    private val context: Context
) {
    @Composable
    operator fun invoke() {
        BelvirexTopAppBar(
            title = "HOME",
            navIcon = R.drawable.menu_icon_hamburger,
            navOnClick = remember(openDrawer) { NavigationPreviewOpenDrawerAction(openDrawer) },
            primaryActionIcon = R.drawable.menu_icon_cart,
            primaryActionIconOnClick = NavigationPreviewCartClick(context),
            includeMoreIcon = true,
            moreIconOnClick = NavigationPreviewMoreClick(context)
        )
    }

}
