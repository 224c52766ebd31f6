/*
 * Robolectric Compose tests for the navigation components (top app bar, bottom bar and drawer) and
 * for the playground that lists the design system's groups. Most tests find items by text combined
 * with hasClickAction or isSelectable, so that an item is told apart from other nodes with the
 * same text, such as a destination's title. Tests that check the back stack or move between
 * destinations keep the NavHostController made inside setContent in a lateinit variable. They read
 * or pop it only through runOnIdle, after navigation has settled. Counts of nodes with a text
 * check both the item's label and what the chosen destination renders.
 */
package co.belvirex.commonuicompose

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import co.belvirex.commonuicompose.ui.BelvirexPlayground
import co.belvirex.commonuicompose.ui.PlaygroundScreen
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import co.belvirex.commonuicompose.components.BelvirexBottomNavigationBarPreview
import co.belvirex.commonuicompose.components.BelvirexDrawerPreview
import co.belvirex.commonuicompose.components.BelvirexTopAppBar
import co.belvirex.commonuicompose.components.ButtonsPreview
import co.belvirex.commonuicompose.components.NotificationsPreview
import co.belvirex.commonuicompose.components.RatingsPreview
import co.belvirex.commonuicompose.components.RewardsPreview
import co.belvirex.commonuicompose.components.SubscriptionsPreview
import co.belvirex.commonuicompose.theme.BelvirexPlaygroundPreview
import co.belvirex.commonuicompose.theme.BelvirexTheme
import androidx.compose.foundation.layout.Column
import androidx.navigation.compose.rememberNavController
import co.belvirex.commonuicompose.components.BelvirexBottomNavigationBar
import co.belvirex.commonuicompose.ui.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import co.belvirex.commonuicompose.components.BelvirexNavHost
import co.belvirex.commonuicompose.components.BelvirexScaffold
import co.belvirex.commonuicompose.ui.screens
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric runs the navigation and Compose code on the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun topAppBarActionsFire() {
        val clicks = mutableListOf<String>()
        compose.setContent {
            BelvirexTheme {
                BelvirexTopAppBar(title = "Title", navIcon = R.drawable.baseline_menu_24, navOnClick = { clicks += "nav" },
                    primaryActionIcon = R.drawable.baseline_settings_24, primaryActionIconOnClick = { clicks += "primary" },
                    includeMoreIcon = true, moreIconOnClick = { clicks += "more" })
            }
        }
        // onAllNodes returns matches in tree order, so the index follows the bar's layout, which
        // is expected to be the nav icon, then the primary action, then the more icon.
        val buttons = compose.onAllNodes(hasClickAction())
        buttons.assertCountEquals(3)
        for (i in 0 until 3) buttons[i].performClick()
        assertEquals(listOf("nav", "primary", "more"), clicks)
    }

    @Test
    fun topAppBarWithoutHandlersShowsNoActions() {
        // No click handlers are given, so the test expects the icons to render without click
        // actions and finds no clickable node.
        compose.setContent { BelvirexTheme { BelvirexTopAppBar(title = "Title", navIcon = R.drawable.baseline_menu_24, includeMoreIcon = true) } }
        compose.onAllNodes(hasClickAction()).assertCountEquals(0)
    }

    @Test
    fun bottomBarLabelsScreensWithoutStringResourceByName() {
        // MainViewModel builds its QA screens as Screen(name, route, iconId), with no string resource.
        compose.setContent {
            BelvirexTheme {
                // The screen has only a name, a route and an icon, so the bar must fall back to
                // the name as its label.
                BelvirexBottomNavigationBar(navController = rememberNavController(), screens = listOf(Screen("QA Home", "home", R.drawable.menu_icon_bookmark)))
            }
        }
        compose.onNodeWithText("QA Home").assertExists()
    }

    @Test
    fun bottomBarNavigatesAndHighlights() {
        compose.setContent { BelvirexBottomNavigationBarPreview() }
        // Matching on the click action picks the bar item rather than any other node reading
        // "Cart".
        val cartItem = compose.onNode(hasText("Cart") and hasClickAction())
        cartItem.assertIsNotSelected()
        cartItem.performClick()
        cartItem.assertIsSelected()
        compose.onNode(hasText("Home") and hasClickAction() and androidx.compose.ui.test.isSelectable()).assertIsNotSelected()
        // After navigating, the test expects two nodes to read "Cart": the bar's label and one
        // more from the chosen destination.
        compose.onAllNodesWithText("Cart").assertCountEquals(2)
    }

    @Test
    fun bottomBarTapsDoNotGrowTheBackStack() {
        // The controller is made during composition, so it is kept here for the back-stack check
        // that runs after the clicks.
        lateinit var navController: NavHostController
        compose.setContent {
            navController = rememberNavController()
            BelvirexTheme {
                // The scaffold hands its content padding to the nav host as it, so destinations
                // are laid out clear of the bottom bar.
                BelvirexScaffold(bottomBar = { BelvirexBottomNavigationBar(navController = navController, screens = screens) }) {
                    BelvirexNavHost(navController, it)
                }
            }
        }
        // The taps repeat Cart and end back on Home. If each tap pushed a new entry, the stack
        // would be four deep instead of holding only the current destination.
        listOf("Cart", "Cart", "Account", "Home").forEach { compose.onNode(hasText(it) and androidx.compose.ui.test.isSelectable()).performClick() }
        // runOnIdle waits for the navigation and recomposition from the clicks before the back
        // stack is read.
        compose.runOnIdle { assertNull(navController.previousBackStackEntry) }
    }

    @Test
    fun drawerItemNavigates() {
        compose.setContent { BelvirexDrawerPreview() }
        // Searching the unmerged tree finds the text node even when a parent merges its children's
        // semantics into its own.
        compose.onNodeWithText("Toggle Drawer", useUnmergedTree = true).performClick()
        compose.onNode(hasText("Account") and hasClickAction()).performClick()
        compose.onNode(hasText("Account") and hasClickAction()).assertIsSelected()
        // The drawer item and the shown destination are both expected to read "Account".
        compose.onAllNodesWithText("Account").assertCountEquals(2)
    }

    @Test
    fun playgroundOpensDestinations() {
        compose.setContent { BelvirexPlaygroundPreview() }
        compose.onNodeWithText("Buttons").performClick()
        // The test expects the Buttons destination to show thirteen samples labelled "Button
        // Text", while the "Buttons" title stays on screen.
        compose.onAllNodesWithText("Button Text").assertCountEquals(13)
        compose.onNodeWithText("Buttons").assertExists()
    }

    @Test
    fun playgroundOpensEveryGroup() {
        lateinit var navController: NavHostController
        compose.setContent { BelvirexTheme { BelvirexPlayground(rememberNavController().also { navController = it }) } }
        PlaygroundScreen.destinations.forEach { screen ->
            compose.onNode(hasScrollAction()).performScrollToNode(hasText(screen.label))
            compose.onNodeWithText(screen.label).performClick()
            // onFirst is used because the label can appear both in the list and as the title of
            // the opened destination.
            compose.onAllNodesWithText(screen.label).onFirst().assertExists()
            // Cards also has its sample contents checked, the same texts that
            // previewsRenderTheirSamples expects from the separate previews.
            if (screen == PlaygroundScreen.Cards) {
                listOf("Jane D.", "Organic Detox Tea Blend", "8,950", "STYLE HOUSE").forEach {
                    compose.onAllNodesWithText(it).onFirst().assertExists()
                }
            }
            // Popping back returns to the list, so the next label can be scrolled to. Without it,
            // the next search would run on the open destination.
            compose.runOnIdle { navController.popBackStack() }
        }
    }

    @Test
    fun playgroundColorsIsItsOwnDestination() {
        compose.setContent { BelvirexPlaygroundPreview() }
        compose.onNodeWithText("Colors").performClick()
        // Colors is its own destination, so none of the Buttons samples may appear there.
        compose.onAllNodesWithText("Button Text").assertCountEquals(0)
        compose.onAllNodesWithText("Colors").assertCountEquals(2)
    }

    @Test
    fun previewsRenderTheirSamples() {
        compose.setContent {
            Column {
                ButtonsPreview()
                RatingsPreview()
                SubscriptionsPreview()
                RewardsPreview()
                NotificationsPreview()
            }
        }
        listOf("Text", "Jane D.", "Organic Detox Tea Blend", "8,950", "STYLE HOUSE").forEach {
            // The text is passed as the assertion message, so a failure names the sample that was
            // missing.
            compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty().let { shown -> assertEquals(it, true, shown) }
        }
    }
}
