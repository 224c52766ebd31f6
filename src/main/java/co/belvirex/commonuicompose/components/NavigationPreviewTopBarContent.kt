package co.belvirex.commonuicompose.components

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import co.belvirex.commonuicompose.R
import kotlinx.coroutines.Job

/**
 * Top bar for the navigation preview with menu, cart and more actions.
 */
private class NavigationPreviewTopBarContent(
    private val openDrawer: () -> Job,
    private val context: Context
) : Function2<Composer?, Int, Unit> {
    override fun invoke(
        composer: Composer?,
        changed: Int
    ) {
        BelvirexTopAppBar(
            titleRes = "HOME",
            menuIcon = R.drawable.menu_icon_hamburger,
            onMenuClick = remember(openDrawer) { NavigationPreviewOpenDrawerAction(openDrawer) },
            rightIcon = R.drawable.menu_icon_cart,
            onRightIconClick = NavigationPreviewCartClick(context),
            showMore = true,
            onMoreClick = NavigationPreviewMoreClick(context)
        )
    }

}
