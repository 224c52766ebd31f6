/*
 * Runs the component playground inside one scaffold. A NavHost starts on a list route showing
 * every PlaygroundScreen destination and adds one route per destination, which renders that
 * group's previews. The top bar reads the current back stack entry to find which destination is
 * showing, so its title and nav icon follow navigation without separate state. Tapping a list item
 * navigates by the destination string, and the nav icon pops the back stack.
 */
package co.belvirex.commonuicompose.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.components.BelvirexNavigationDrawerItem
import co.belvirex.commonuicompose.components.BelvirexNavigationPreview
import co.belvirex.commonuicompose.components.BelvirexScaffold
import co.belvirex.commonuicompose.components.BelvirexTopAppBar
import co.belvirex.commonuicompose.components.ButtonsPreview
import co.belvirex.commonuicompose.components.CheckoutPreview
import co.belvirex.commonuicompose.components.FormFieldsPreview
import co.belvirex.commonuicompose.components.MiscellaneousComponentsPreview
import co.belvirex.commonuicompose.components.MiscellaneousPreview
import co.belvirex.commonuicompose.components.NotificationsPreview
import co.belvirex.commonuicompose.components.RatingsPreview
import co.belvirex.commonuicompose.components.RewardsPreview
import co.belvirex.commonuicompose.components.SelectorsPreview
import co.belvirex.commonuicompose.components.SubscriptionsPreview
import co.belvirex.commonuicompose.components.TextLayoutsPreview
import co.belvirex.commonuicompose.theme.BelvirexTheme

/**
 * This has to differ from every destination string; otherwise the lookup for current would also
 * match on the list route.
 */
private const val PLAYGROUND_ROUTE = "playground"

/**
 * The design system's playground: a list of PlaygroundScreen.destinations, each opening the
 * components of its group.
 */
@Composable
fun BelvirexPlayground(navController: NavHostController) {
    // Delegating to the State makes this composable recompose whenever the back stack entry
    // changes.
    val backStackEntry by navController.currentBackStackEntryAsState()
    // On the list route no destination matches, so current is null. The title then falls back to
    // "Playground" and navIcon is passed as null.
    val current = PlaygroundScreen.destinations.firstOrNull { it.destination == backStackEntry?.destination?.route }
    BelvirexScaffold(
        topBar = {
            BelvirexTopAppBar(
                title = current?.label ?: "Playground",
                navIcon = if (current != null) R.drawable.menu_icon_hamburger else null,
                navOnClick = { navController.popBackStack() },
            )
        }
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = PLAYGROUND_ROUTE,
            modifier = Modifier.padding(innerPadding)
        ) {
            // The list route shows a LazyColumn of drawer items, none marked selected.
            composable(PLAYGROUND_ROUTE) {
                LazyColumn {
                    items(PlaygroundScreen.destinations) { screen ->
                        BelvirexNavigationDrawerItem(
                            label = screen.label,
                            selected = false,
                            icon = screen.icon,
                            onClick = { navController.navigate(screen.destination) },
                        )
                    }
                }
            }
            // Registers one route per destination. firstOrNull above takes the first match, so
            // duplicate destination strings would show the first one's label.
            PlaygroundScreen.destinations.forEach { screen ->
                composable(screen.destination) { PlaygroundContent(screen) }
            }
        }
    }
}

@Composable
private fun PlaygroundContent(screen: PlaygroundScreen) {
    // Destinations with no case here fall to else, which shows only their label as a heading.
    when (screen) {
        PlaygroundScreen.Buttons -> ButtonsPreview()
        PlaygroundScreen.Selectors -> SelectorsPreview()
        PlaygroundScreen.TextLayouts -> TextLayoutsPreview()
        PlaygroundScreen.FormFields -> FormFieldsPreview()
        PlaygroundScreen.Navigation -> BelvirexNavigationPreview()
        PlaygroundScreen.Miscellaneous -> MiscellaneousComponentsPreview()
        // A card may hold a LazyColumn (WaysToEarnCard), so inside the scrolling column each preview
        // gets at most the screen's height.
        PlaygroundScreen.Cards -> BoxWithConstraints {
            // The cap lets a preview be shorter than the viewport but never taller. For example,
            // in an 800.dp tall area each of the six boxes stays at most 800.dp, and the column
            // scrolls through them all.
            val preview = Modifier.heightIn(max = maxHeight)
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Box(preview) { RatingsPreview() }
                Box(preview) { SubscriptionsPreview() }
                Box(preview) { RewardsPreview() }
                Box(preview) { NotificationsPreview() }
                Box(preview) { CheckoutPreview() }
                Box(preview) { MiscellaneousPreview() }
            }
        }
        else -> Text(
            text = screen.label,
            modifier = Modifier.fillMaxWidth().padding(BelvirexTheme.spacing.margin),
            color = BelvirexTheme.colors.textColors.primaryText,
            style = BelvirexTheme.typography.h2,
        )
    }
}
