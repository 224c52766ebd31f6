/*
 * Renders each navigation preview destination as a centred label, picking the Screen from screens
 * by index and passing it to one shared helper. Only the cart and notifications destinations take
 * a NavHostController, and only they show a button that navigates to the first screen's route.
 */
package co.belvirex.commonuicompose.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import co.belvirex.commonuicompose.components.SmallButton
import co.belvirex.commonuicompose.theme.BelvirexTheme

// The destinations of the navigation previews, bound by position to screens[0..4].

@Composable
internal fun FirstScreen() = PreviewDestination(screens[0])

@Composable
internal fun SecondScreen() = PreviewDestination(screens[1])

/**
 * Index 2 of screens is Cart, so this destination's label reads "Cart".
 */
@Composable
internal fun CartScreen(navController: NavHostController) = PreviewDestination(screens[2], navController)

@Composable
internal fun FourthScreen() = PreviewDestination(screens[3])

@Composable
internal fun NotificationsScreen(navController: NavHostController) = PreviewDestination(screens[4], navController)

/** Shows the screen's label; with a controller, a button leads back to the first screen. */
@Composable
private fun PreviewDestination(screen: Screen, navController: NavHostController? = null) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = screen.label,
            color = BelvirexTheme.colors.textColors.primaryText,
            style = BelvirexTheme.typography.h2
        )
        if (navController != null) {
            // The button text is screens[0]'s label, "Home", which matches the route it opens.
            SmallButton(icon = null, text = screens[0].label) {
                // navigate pushes the home route as a new back stack entry instead of popping back
                // to it, so each tap adds one.
                navController.navigate(screens[0].destination)
            }
        }
    }
}
