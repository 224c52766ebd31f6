/*
 * Compose UI of the main app. MainScreen reads MainViewModel's LiveData through the state()
 * bridge, lays out the drawer, scaffold and NavHost, and sends clicks back to the view model.
 * Routes are plain strings shared with LauncherActivity's go(), and the top bar's title follows
 * the current route. Smaller pieces draw menu rows and spinners, a yes/no question (Ask and
 * AskDialog), and the abandoned items' images in a horizontal RecyclerView.
 */
package co.belvirex.app

import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.cart.modules.cart.CartScreen
import co.belvirex.app.models.app.MenuEntry
import co.belvirex.app.models.dashboard.sealeds.MenuItemHolder
import co.belvirex.app.utils.enums.MenuDestination
import co.belvirex.app.utils.sealeds.CheckoutNavigation
import co.belvirex.app.utils.viewholders.AbandonedItemViewHolder
import co.belvirex.commonui.extensions.imageStringToRes
import co.belvirex.commonuicompose.components.BelvirexBottomNavigationBar
import co.belvirex.commonuicompose.components.BelvirexModalDrawerSheet
import co.belvirex.commonuicompose.components.BelvirexModalNavigationDrawer
import co.belvirex.commonuicompose.components.BelvirexNavigationDrawerItem
import co.belvirex.commonuicompose.components.BelvirexScaffold
import co.belvirex.commonuicompose.components.BelvirexTextButton
import co.belvirex.commonuicompose.components.BelvirexTopAppBar
import co.belvirex.commonuicompose.theme.BelvirexTheme
import co.belvirex.commonuicompose.ui.FirstScreen
import co.belvirex.commonuicompose.ui.FourthScreen
import co.belvirex.commonuicompose.ui.NotificationsScreen
import co.belvirex.commonuicompose.ui.SecondScreen
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch

/**
 * The main screen: the top bar (menu, title, cart), the side menu of MainViewModel's entries, the QA bottom bar
 * when QA mode is on, and the shown destination (the design system's placeholder screens, the cart).
 */
@Composable
internal fun MainScreen(viewModel: MainViewModel, menuCloses: Int, onCheckout: (CheckoutNavigation?) -> Unit, onNavController: (NavHostController) -> Unit) {
    // rememberNavController keeps one controller across recompositions. Passing it out each time
    // MainScreen composes is how the activity's go() gets a controller to navigate with.
    val navController = rememberNavController().also(onNavController)
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // Each of these recomposes MainScreen when its LiveData emits, and is null until the first
    // value arrives.
    val items by viewModel.menuItemsLiveData.state()
    val clicked by viewModel.clickedMenuEntryLiveData.state()
    val cartTitle by viewModel.cartTitleLiveData.state()
    val bar by viewModel.bottomNavigationBarState.state()
    // Route of the top back stack entry; it is null until the NavHost has set a destination. It
    // picks the title and decides the back handling.
    val route = navController.currentBackStackEntryAsState().value?.destination?.route
    // Keyed on the counter, so it runs on first composition (closing a drawer that is already
    // closed) and again after each close event.
    LaunchedEffect(menuCloses) { drawerState.close() }
    // Back on an entry screen other than the dashboard goes to the model. Everywhere else the
    // default back handling applies.
    BackHandler(route == "entry" && clicked?.menuDestination != MenuDestination.DASHBOARD) { viewModel.onCloseFragment() }

    BelvirexModalNavigationDrawer(drawerState = drawerState, drawerContent = {
        BelvirexModalDrawerSheet {
            BelvirexNavigationDrawerItem(label = stringResource(R.string.favourites), selected = false, onClick = viewModel::favoritesClicked)
            // A row is marked selected only when it is a text row for the clicked entry. A null
            // menu draws no rows between favourites and log out.
            items.orEmpty().forEach { MenuRow(it, it is MenuItemHolder.Text && it.menuEntry == clicked, viewModel::onMenuItemClicked) }
            BelvirexNavigationDrawerItem(label = stringResource(R.string.log_out), selected = false, onClick = viewModel::logout)
        }
    }) {
        BelvirexScaffold(topBar = {
            BelvirexTopAppBar(
                title = when (route) {
                    "cart" -> cartTitle.orEmpty()
                    "entry" -> clicked?.title().orEmpty()
                    "favorites" -> stringResource(R.string.favourites)
                    else -> stringResource(R.string.app_name)
                },
                navIcon = R.drawable.baseline_menu_24,
                navOnClick = { scope.launch { drawerState.open() } },
                primaryActionIcon = R.drawable.menu_icon_cart,
                primaryActionIconOnClick = { navController.navigate("cart") { launchSingleTop = true } }
            )
        }, bottomBar = {
            bar?.takeIf { it.qaModeEnabled }?.let { BelvirexBottomNavigationBar(navController = navController, screens = it.qaModeItems) }
        }) { padding ->
            NavHost(navController, startDestination = "home", Modifier.padding(padding)) {
                composable("home") { FirstScreen() }
                composable("collections") { SecondScreen() }
                // The cart receives the activity's checkout callback, so checkout from the cart
                // opens the same web page.
                composable("cart") { CartScreen(onCheckout) }
                composable("account") { FourthScreen() }
                composable("notifications") { NotificationsScreen(navController) }
                // One route serves every menu entry. Its text comes from whichever entry was
                // clicked last, so it changes when clicked changes.
                composable("entry") { Placeholder(clicked?.title().orEmpty()) }
                composable("favorites") { Placeholder(stringResource(R.string.favourites)) }
            }
        }
    }
}

// The LiveData's value as Compose state, observed while composed. Every value is shown, as rows are changed in place.
@Composable
internal fun <T> LiveData<T>.state(): State<T?> {
    // Observing with the composition's lifecycle owner means values are delivered only while that
    // owner is at least STARTED.
    val owner = LocalLifecycleOwner.current
    // Seeded with the current value so the first frame is not blank. neverEqualPolicy makes each
    // set recompose, even when the same instance comes again.
    val state = remember { mutableStateOf(value, neverEqualPolicy()) }
    // Re-subscribes when the LiveData or the owner changes, and removes the observer when it
    // leaves composition so the observer does not outlive it.
    DisposableEffect(this, owner) {
        val observer = Observer<T> { state.value = it }
        observe(owner, observer)
        onDispose { removeObserver(observer) }
    }
    return state
}

/**
 * A title from the menu's settings wins. Without one, INSTALL_APP gets its own string and every
 * other destination gets the account screen's title.
 */
@Composable
private fun MenuEntry.title() = settingsMenu?.title
    ?: stringResource(if (menuDestination == MenuDestination.INSTALL_APP) R.string.menu_install_app else R.string.screen_account)

/**
 * Spinners pass the model a copy of their holder with the picked position, so the holder in the
 * list is left as it was.
 */
@Composable
private fun MenuRow(holder: MenuItemHolder, selected: Boolean, onClick: (MenuItemHolder) -> Unit) = when (holder) {
    is MenuItemHolder.Text ->
        BelvirexNavigationDrawerItem(label = holder.menuEntry.title(), selected = selected, icon = holder.menuEntry.settingsMenu?.icon.imageStringToRes(), onClick = { onClick(holder) })
    is MenuItemHolder.AppSwitcherSpinner ->
        Spinner(holder.options.map { it.title }, holder.options.map { it.icon }, holder.selectedPosition) { onClick(holder.copy(selectedPosition = it)) }
    is MenuItemHolder.CurrencySpinner ->
        Spinner(holder.options.map { "${it.symbol} ${it.currencyCode}" }, emptyList(), holder.selectedPosition) { onClick(holder.copy(selectedPosition = it)) }
}

// A menu row showing the selected option; a click lists the options to pick from.
@Composable
private fun Spinner(labels: List<String>, icons: List<Int?>, selected: Int, onPick: (Int) -> Unit) {
    // Remembered per spinner; picking an option or dismissing the menu closes it again.
    var open by remember { mutableStateOf(false) }
    Box {
        // A position out of range shows an empty label. A missing icon or a 0 icon shows none,
        // since 0 is not a valid resource id.
        BelvirexNavigationDrawerItem(label = labels.getOrElse(selected) { "" }, icon = icons.getOrNull(selected)?.takeIf { it != 0 }, selected = false, onClick = { open = true })
        DropdownMenu(open, onDismissRequest = { open = false }) {
            // The index handed back is the option's place in labels, which follows the order of
            // the holder's options.
            labels.forEachIndexed { index, label -> DropdownMenuItem(text = { Text(label) }, onClick = { open = false; onPick(index) }) }
        }
    }
}

@Composable
internal fun Placeholder(title: String) {
    Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
        Text(title, color = BelvirexTheme.colors.textColors.primaryText, style = BelvirexTheme.typography.h2)
    }
}

/** A plain question: its title, what yes and no do (without no, only an OK), and what it shows. */
internal class Ask(val title: String, val onYes: () -> Unit, val onNo: (() -> Unit)? = {}, val content: (@Composable () -> Unit)? = null)

@Composable
internal fun AskDialog(ask: Ask, close: () -> Unit) {
    // close runs first, so if the action raises a new question it is set after the clear and stays
    // shown rather than being wiped.
    val answer = { action: (() -> Unit)? -> close(); action?.invoke() }
    // Tapping outside or pressing back runs onNo, and with onNo null that only closes. The confirm
    // label is OK when there is no onNo and Yes otherwise. The No button exists only when onNo is
    // set.
    AlertDialog(
        onDismissRequest = { answer(ask.onNo) },
        confirmButton = { BelvirexTextButton(text = stringResource(if (ask.onNo == null) R.string.dialog_ok else R.string.dialog_yes)) { answer(ask.onYes) } },
        dismissButton = ask.onNo?.let { onNo -> { BelvirexTextButton(text = stringResource(R.string.dialog_no)) { answer(onNo) } } },
        title = { Text(ask.title) },
        text = ask.content
    )
}

// The abandoned cart's item images, each in an AbandonedItemViewHolder.
@Composable
internal fun AbandonedItems(urls: List<String?>) = AndroidView({ context ->
    RecyclerView(context).apply {
        // Horizontal and not reversed, so the images run left to right in list order.
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // One Glide request manager, bound to the view's context, is shared by every view holder.
        val glide = Glide.with(context)
        adapter = object : RecyclerView.Adapter<AbandonedItemViewHolder>() {
            override fun getItemCount() = urls.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AbandonedItemViewHolder(glide, parent)
            // Each holder binds the URL at its position, null URLs included.
            override fun onBindViewHolder(holder: AbandonedItemViewHolder, position: Int) = holder.bind(urls[position])
        }
    }
})
