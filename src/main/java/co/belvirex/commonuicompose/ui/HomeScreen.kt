package co.belvirex.commonuicompose.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.components.BelvirexTopAppBar

/** The drawer preview's home destination: a top bar whose menu icon calls onMenuClick. */
@Composable
fun HomeScreen(onMenuClick: () -> Unit) = MenuScreen(screens[0], onMenuClick)

/** The drawer preview's collections destination, built as home is. */
@Composable
fun CollectionsScreen(onMenuClick: () -> Unit) = MenuScreen(screens[1], onMenuClick)

/** The drawer preview's account destination, built as home is. */
@Composable
fun AccountScreen(onMenuClick: () -> Unit) = MenuScreen(screens[3], onMenuClick)

@Composable
private fun MenuScreen(screen: Screen, onMenuClick: () -> Unit) {
    Column {
        BelvirexTopAppBar(
            title = screen.label,
            navIcon = R.drawable.menu_icon_hamburger,
            navOnClick = onMenuClick,
        )
    }
}
