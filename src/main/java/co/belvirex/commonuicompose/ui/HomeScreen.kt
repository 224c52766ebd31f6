package co.belvirex.commonuicompose.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.components.BelvirexTopAppBar

/** The drawer preview's home destination: a top bar whose menu icon calls onMenuClick. */
@Composable
fun HomeScreen(onMenuClick: () -> Unit) {
    Column {
        BelvirexTopAppBar(
            title = screens[0].label,
            navIcon = R.drawable.menu_icon_hamburger,
            navOnClick = onMenuClick,
        )
    }
}
