/*
 * Themed wrappers around the Material 3 top app bar, bottom navigation bar, modal drawer, drawer
 * sheet and drawer item, plus a NavHost that maps the shared `screens` list to screen composables,
 * and three previews that put them together. The caller creates one NavHostController and passes
 * it both to the bottom bar and to BelvirexNavHost. The bar reads the controller's back stack to
 * pick the selected tab and navigates on click, while the host renders the current destination.
 * BelvirexNavHost reads `screens` by index 0 to 4, so that list needs at least five entries in
 * that order. The drawer is opened and closed by coroutines from rememberCoroutineScope, because
 * DrawerState.open and close are suspend functions.
 */
package co.belvirex.commonuicompose.components

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationBarDefaults
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemColors
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme
import co.belvirex.commonuicompose.ui.CartScreen
import co.belvirex.commonuicompose.ui.FirstScreen
import co.belvirex.commonuicompose.ui.FourthScreen
import co.belvirex.commonuicompose.ui.NotificationsScreen
import co.belvirex.commonuicompose.ui.Screen
import co.belvirex.commonuicompose.ui.SecondScreen
import co.belvirex.commonuicompose.ui.screens
import kotlinx.coroutines.launch

@Composable
@Preview(showBackground = true)
fun BelvirexNavigationPreview() {
    // The context is read here in composition because the Toast click lambdas below are not
    // composable and cannot read LocalContext themselves.
    val context = LocalContext.current
    val navController = rememberNavController()
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // DrawerState.open() suspends while the drawer animates, so it runs in a launched coroutine.
    // The returned Job is ignored by the callers.
    val openDrawer = {
        scope.launch { drawerState.open() }
    }

    BelvirexTheme {
        // The navigation icon and primary action only appear because each icon is paired with a
        // non-null click lambda. The more icon needs includeMoreIcon set to true as well as its
        // lambda.
        BelvirexScaffold(
            topBar = {
                BelvirexTopAppBar(
                    title = "Some title",
                    navIcon = R.drawable.baseline_menu_24,
                    navOnClick = { openDrawer() },
                    primaryActionIcon = R.drawable.baseline_settings_24,
                    primaryActionIconOnClick = {
                        Toast.makeText(
                            context,
                            "Primary action clicked",
                            Toast.LENGTH_SHORT
                        ).show()
                    },
                    includeMoreIcon = true,
                    moreIconOnClick = { Toast.makeText(context, "More clicked", Toast.LENGTH_SHORT).show() }
                )
            },
            bottomBar = {
                BelvirexBottomNavigationBar(navController = navController, screens = screens)
            }
        ) { innerPadding ->
            BelvirexNavHost(navController, innerPadding)
        }
    }
}

@Composable
@Preview(showBackground = true)
fun BelvirexBottomNavigationBarPreview() {
    // With no top bar supplied, this preview shows only the bottom bar over the NavHost, and both
    // share the same controller.
    val navController = rememberNavController()
    BelvirexTheme {
        BelvirexScaffold(
            bottomBar = {
                BelvirexBottomNavigationBar(navController = navController, screens = screens)
            }
        ) { innerPadding ->
            BelvirexNavHost(navController, innerPadding)
        }
    }
}

@Composable
@Preview(showBackground = true)
fun BelvirexDrawerPreview() {
    val navController = rememberNavController()
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    val openDrawer = {
        scope.launch { drawerState.open() }
    }
    // This selection is local state that is separate from the back stack. It starts at screens[0]
    // and changes only through drawer taps, so popping the NavHost's back stack does not update
    // it.
    var selectedItem by remember { mutableStateOf(screens[0]) }

    BelvirexTheme {
        BelvirexModalNavigationDrawer(
            drawerState = drawerState,
            drawerContent = {
                BelvirexModalDrawerSheet {
                    // The spacer adds a 12dp gap above the first drawer item.
                    Spacer(Modifier.height(12.dp))
                    // Each tap starts closing the drawer in a coroutine, then updates the
                    // selection and navigates right away without waiting for the close animation.
                    // This navigate call has no popUpTo or launchSingleTop, so every tap pushes a
                    // new back stack entry, even for the screen already shown.
                    screens.forEach { screen ->
                        BelvirexNavigationDrawerItem(
                            label = stringResource(screen.resourceId),
                            icon = screen.icon,
                            selected = screen == selectedItem,
                            onClick = {
                                scope.launch { drawerState.close() }
                                selectedItem = screen
                                navController.navigate(screen.destination)
                            },
                            modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding)
                        )
                    }
                }
            },
            content = {
                BelvirexScaffold(
                    topBar = { BelvirexTopAppBar(title = "Cool title") },
                    fab = {
                        ExtendedFloatingActionButton(
                            text = { Text(text = "Toggle Drawer") },
                            onClick = { openDrawer() },
                            expanded = true,
                            icon = { Icon(Icons.Filled.Menu, contentDescription = null) }
                        )
                    }
                ) { innerPadding ->
                    BelvirexNavHost(navController, innerPadding)
                }
            }
        )
    }
}

@Composable
internal fun BelvirexNavHost(
    navController: NavHostController,
    innerPadding: PaddingValues
) {
    // The padding comes from the scaffold, so routed content is inset by the bars. The start
    // destination is the first entry in `screens`.
    NavHost(
        navController = navController,
        startDestination = screens[0].destination,
        modifier = Modifier.padding(innerPadding)
    ) {
        // Each route is taken from a fixed index of `screens`, so reordering that list changes
        // which composable a route shows. A list shorter than five entries throws
        // IndexOutOfBoundsException during composition.
        composable(screens[0].destination) {
            FirstScreen()
        }

        composable(screens[1].destination) {
            SecondScreen()
        }

        composable(screens[2].destination) {
            // Only CartScreen and NotificationsScreen receive the controller. The other screens
            // are given no navigation access.
            CartScreen(navController)
        }

        composable(screens[3].destination) {
            FourthScreen()
        }

        composable(screens[4].destination) {
            NotificationsScreen(navController)
        }
    }
}

/**
 * Themed TopAppBar that draws a title and up to three optional icon buttons. Each button is shown
 * only when both its icon and its click lambda are non-null. Otherwise its slot is left empty and
 * no placeholder appears.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BelvirexTopAppBar(
    title: String,
    navIcon: Int? = null,
    navOnClick: (() -> Unit)? = null,
    primaryActionIcon: Int? = null,
    primaryActionIconOnClick: (() -> Unit)? = null,
    includeMoreIcon: Boolean? = null,
    moreIconOnClick: (() -> Unit)? = null,
) {
    TopAppBar(
        title = {
            Text(
                text = title,
                color = BelvirexTheme.colors.textColors.primaryText
            )
        },
        navigationIcon = {
            if (navIcon != null && navOnClick != null) {
                // The icon ids are drawable resource ids passed to painterResource. None of the
                // buttons set a content description.
                IconButton(onClick = navOnClick) {
                    Icon(
                        painter = painterResource(navIcon),
                        contentDescription = null
                    )
                }
            }
        },
        actions = {
            if (primaryActionIcon != null && primaryActionIconOnClick != null) {
                // The 16dp padding wraps each action button on every side, which adds space
                // between the two actions and the bar's end.
                IconButton(
                    onClick = primaryActionIconOnClick,
                    modifier = Modifier.padding(16.dp)
                ) {
                    Icon(
                        painter = painterResource(primaryActionIcon),
                        contentDescription = null
                    )
                }
            }
            if (includeMoreIcon == true && moreIconOnClick != null) {
                // Because includeMoreIcon is a nullable Boolean, both null and false hide this
                // button. The button always uses the built-in vertical-more drawable rather than a
                // caller-supplied icon.
                IconButton(
                    onClick = moreIconOnClick,
                    modifier = Modifier.padding(16.dp)
                ) {
                    Icon(
                        painter = painterResource(R.drawable.baseline_more_vert_24),
                        contentDescription = null
                    )
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = BelvirexTheme.colors.themeColors.primaryColor,
            titleContentColor = BelvirexTheme.colors.themeColors.accentColor
        )
    )
}

/**
 * Bottom navigation bar that creates one item per Screen and derives selection from the
 * controller's current back stack, not from any local state.
 */
@Composable
fun BelvirexBottomNavigationBar(
    modifier: Modifier = Modifier,
    navController: NavController,
    screens: List<Screen>
) {
    // currentBackStackEntryAsState returns State that changes on every navigation and triggers
    // recomposition. Before the graph has an entry it is null, so no item is selected.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentDestination = navBackStackEntry?.destination

    BelvirexNavigationBar(
        modifier = modifier,
    ) {
        // A tab counts as selected when its route matches the current destination or any graph
        // that contains it, since hierarchy walks up through parent graphs. For example, a
        // destination inside a nested graph whose route is screen.destination still selects that
        // tab. The label falls back to screen.name when resourceId is 0.
        screens.forEach { screen ->
            BelvirexNavigationBarItem(
                selected = currentDestination?.hierarchy?.any { it.route == screen.destination } == true,
                // The stack is popped to the start destination and a selected tab is not pushed
                // again, so repeated taps do not grow the back stack.
                onClick = {
                    navController.navigate(screen.destination) {
                        // saveState keeps the state of the entries being popped, and restoreState
                        // brings that state back when their tab is chosen again. Together they
                        // keep each tab's own history across switches.
                        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                        launchSingleTop = true
                        restoreState = true
                    }
                },
                icon = { Icon(painter = painterResource(screen.icon), contentDescription = null) },
                label = { Text(if (screen.resourceId != 0) stringResource(screen.resourceId) else screen.name) }
            )
        }
    }
}

@Composable
fun BelvirexNavigationBar(
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {
    // Tonal elevation here uses the Material navigation bar default, while the colors come from
    // the Belvirex theme.
    Surface(
        modifier = modifier,
        color = BelvirexTheme.colors.themeColors.primaryColor,
        contentColor = BelvirexTheme.colors.themeColors.accentColor,
        tonalElevation = NavigationBarDefaults.Elevation,
    ) {
        // The row fills the width, is padded by the system navigation bar insets, and has a fixed
        // height of 80dp. selectableGroup marks its children as one selectable group for
        // accessibility services. Items are spaced by the theme gutter.
        Row(
            Modifier
                .fillMaxWidth()
                .windowInsetsPadding(NavigationBarDefaults.windowInsets)
                .height(80.dp)
                .selectableGroup(),
            horizontalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.gutter),
        ) {
            content()
        }
    }
}

 /**
  * The function is declared on RowScope because NavigationBarItem is itself a RowScope extension.
  * It can therefore only be called inside BelvirexNavigationBar's row or another Row.
  */
 @Composable
 fun RowScope.BelvirexNavigationBarItem(
    selected: Boolean,
    onClick: () -> Unit,
    icon: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    label: @Composable (() -> Unit)? = null,
    alwaysShowLabel: Boolean = true,
 ) {
     // The arguments pass through unchanged, and only the colors are replaced with theme values.
     // The selected-item indicator uses the theme's fixed loading color.
     NavigationBarItem(
         selected = selected,
         onClick = onClick,
         icon = icon,
         modifier = modifier,
         enabled = enabled,
         label = label,
         alwaysShowLabel = alwaysShowLabel,
         colors = NavigationBarItemDefaults.colors(
             selectedIconColor = BelvirexTheme.colors.themeColors.accentColor,
             selectedTextColor = BelvirexTheme.colors.textColors.primaryText,
             indicatorColor = BelvirexTheme.colors.fixedColors.loading,
             unselectedIconColor = BelvirexTheme.colors.fixedColors.secondaryIcon,
             unselectedTextColor = BelvirexTheme.colors.textColors.secondaryText,
         )
     )
 }

/**
 * Thin pass-through to ModalNavigationDrawer. If drawerState is omitted, a closed state is
 * remembered inside this function, and the caller holds no reference to open or close it from
 * code.
 */
@Composable
fun BelvirexModalNavigationDrawer(
    modifier: Modifier = Modifier,
    drawerState: DrawerState = rememberDrawerState(DrawerValue.Closed),
    drawerContent: @Composable () -> Unit,
    content: @Composable () -> Unit
) {
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = drawerContent,
        content = content,
        modifier = modifier
    )
}

@Composable
fun BelvirexModalDrawerSheet(
    modifier: Modifier = Modifier,
    drawerShape: Shape = BelvirexTheme.shapes.modal,
    drawerElevation: Dp = BelvirexTheme.elevation.default,
    drawerContainerColor: Color = BelvirexTheme.colors.themeColors.primaryColor,
    drawerContentColor: Color = BelvirexTheme.colors.themeColors.accentColor,
    content: @Composable ColumnScope.() -> Unit
) {
    // drawerElevation is passed as tonal elevation, so it tints the sheet's color instead of
    // casting a shadow. The shape and both colors default to theme values, which are read each
    // time the function is called without them.
    ModalDrawerSheet(
        modifier = modifier,
        drawerShape = drawerShape,
        drawerContainerColor = drawerContainerColor,
        drawerContentColor = drawerContentColor,
        drawerTonalElevation = drawerElevation,
        content = content
    )
}

/**
 * Themed drawer item with a plain text label and an optional drawable icon. The default colors use
 * the same badge color for selected and unselected states, so only the icon, text and container
 * colors show the difference.
 */
@Composable
fun BelvirexNavigationDrawerItem(
    modifier: Modifier = Modifier,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    icon: Int? = null,
    shape: Shape = BelvirexTheme.shapes.default,
    colors: NavigationDrawerItemColors = NavigationDrawerItemDefaults.colors(
        selectedBadgeColor = BelvirexTheme.colors.fixedColors.loading,
        selectedIconColor = BelvirexTheme.colors.themeColors.accentColor,
        selectedTextColor = BelvirexTheme.colors.textColors.primaryText,
        selectedContainerColor = BelvirexTheme.colors.fixedColors.standardShadow,
        unselectedContainerColor = BelvirexTheme.colors.themeColors.primaryColor,
        unselectedIconColor = BelvirexTheme.colors.fixedColors.secondaryIcon,
        unselectedTextColor = BelvirexTheme.colors.textColors.secondaryText,
        unselectedBadgeColor = BelvirexTheme.colors.fixedColors.loading
    )
) {
    // The icon slot is always passed and draws nothing when icon is null.
    NavigationDrawerItem(
        label = {
            Text(
                text = label,
            )
        },
        selected = selected,
        onClick = onClick,
        modifier = modifier,
        icon = {
            if (icon != null) {
                Icon(
                    painter = painterResource(icon),
                    contentDescription = null,
                )
            }
        },
        shape = shape,
        colors = colors
    )
}
