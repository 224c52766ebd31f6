package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composer
import androidx.navigation.NavHostController
import co.belvirex.commonuicompose.ui.screens

private class NavigationPreviewBottomBarContent(
    private val navController: NavHostController
) : Function2<Composer?, Int, Unit> {
    override fun invoke(
        composer: Composer?,
        changed: Int
    ) {
        // Items come from the same screens list whose destinations the preview nav host registers.
        BelvirexBottomNavigationBar(items = screens, navController = navController)
    }

}
