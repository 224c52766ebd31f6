/*
 * Hosts the app in one activity. onCreate connects MainViewModel's events to Compose state
 * (screen, dialog, menu closes) or to navigation, sets the content, then calls start(). start()
 * asks Google Play for update info and passes it, with the launch intent, to viewModel.init. The
 * model's events then move screen from LOADING to MAIN, ONBOARDING or NO_INTERNET. MainScreen
 * hands its NavHostController back so that later events can navigate. One dialog is held at a time
 * in dialog until it is answered.
 */
package co.belvirex.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavHostController
import co.belvirex.app.models.BelvirexUpdateInfo
import co.belvirex.app.models.dashboard.sealeds.MenuItemHolder
import co.belvirex.app.utils.enums.GoogleAppUpdateType
import co.belvirex.app.utils.enums.MenuDestination
import co.belvirex.app.utils.helpers.AppUpdateInfoHelper
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.sealeds.CheckoutNavigation
import co.belvirex.commonandroid.helpers.PermissionCheckerWrapper
import co.belvirex.commonandroid.sealeds.Permission
import co.belvirex.commonuicompose.theme.BelvirexTheme
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

/** The app's start: runs MainViewModel's start-up and shows the screen its events ask for. */
class LauncherActivity : ComponentActivity() {
    /**
     * The factory builds MainViewModel with the notification permission and a checker bound to
     * this activity. viewModels keeps the instance across configuration changes, so the lambda
     * runs only when no stored model exists.
     */
    private val viewModel: MainViewModel by viewModels {
        viewModelFactory { initializer { MainViewModel(Permission.PostNotifications, PermissionCheckerWrapper(this@LauncherActivity)) } }
    }
    /**
     * Which launcher screen is up; setContent reads it, so a change recomposes into that screen.
     */
    private val screen = mutableStateOf(LaunchScreen.LOADING)
    /**
     * The single pending question. A new event replaces any question still open, and AskDialog's
     * close sets it back to null.
     */
    private val dialog = mutableStateOf<Ask?>(null)
    /**
     * A counter rather than a flag: each close event bumps it, and MainScreen's LaunchedEffect
     * keyed on it closes the drawer even when two closes come in a row.
     */
    private val menuCloses = mutableIntStateOf(0)
    /**
     * Handed over by MainScreen when it composes. go() checks that it is initialized, since
     * navigation events can arrive before MAIN is shown.
     */
    internal lateinit var navController: NavHostController
    /**
     * Kept by updateInfo so that the update event can start Play's flow with the same info. It
     * stays null until Play answers, and stays null if Play fails.
     */
    private var appUpdateInfo: AppUpdateInfo? = null
    private val appUpdateManager: AppUpdateManager by lazy { appUpdateManagerFactory(this) }
    /**
     * Registered while the activity is being constructed, as the result API requires before the
     * activity starts. After a denial, no rationale to show is passed on as a permanent denial,
     * since Android stops offering a rationale once the user has chosen not to be asked again.
     */
    private val askPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        viewModel.onPushPermissionGranted(granted, !granted && !shouldShowRequestPermissionRationale(Permission.PostNotifications.name))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are attached before start() so that they are in place while init runs.
        observeViewModel()
        setContent {
            BelvirexTheme {
                // Drawn above whichever screen is shown; answering clears dialog before the chosen
                // action runs (see AskDialog).
                dialog.value?.let { AskDialog(it) { dialog.value = null } }
                // MainScreen appears only once screen is MAIN. The launcher screen's start button
                // goes through showMain, and its retry runs start again.
                if (screen.value == LaunchScreen.MAIN) MainScreen(viewModel, menuCloses.intValue, ::openCheckout) { navController = it }
                else LauncherScreen(screen.value, onStart = { showMain() }, onRetry = ::start)
            }
        }
        start()
    }

    private fun observeViewModel() = with(viewModel) {
        setMainScreenIntentSingleEvent.observe(this@LauncherActivity) { showMain() }
        startOnboardingSingleEvent.observe(this@LauncherActivity) { screen.value = LaunchScreen.ONBOARDING }
        noInternetSingleEvent.observe(this@LauncherActivity) { screen.value = LaunchScreen.NO_INTERNET }
        // Play's flow needs its own AppUpdateInfo, so nothing starts without it or for NONE.
        // REQUIRED maps to Play's immediate, blocking update, and any other type maps to the
        // flexible one.
        showInAppUpdateLiveEvent.observe(this@LauncherActivity) { type ->
            val info = appUpdateInfo ?: return@observe
            if (type == GoogleAppUpdateType.NONE) return@observe
            val updateType = if (type == GoogleAppUpdateType.REQUIRED) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE
            appUpdateManager.startUpdateFlow(info, this@LauncherActivity, AppUpdateOptions.defaultOptions(updateType))
        }
        closeMenuLiveEvent.observe(this@LauncherActivity) { _: Unit? -> menuCloses.intValue++ }
        // A null entry is skipped. CART entries open the cart route; any other entry opens the
        // shared entry route, whose title MainScreen takes from the clicked entry.
        clickedMenuEntryLiveData.observe(this@LauncherActivity) { entry ->
            entry ?: return@observe
            go(if (entry.menuDestination == MenuDestination.CART) "cart" else "entry")
        }
        showCartLiveEvent.observe(this@LauncherActivity) { _: Unit? -> go("cart") }
        // Checkout from here and from CartScreen both end in openCheckout.
        showCheckoutLiveEvent.observe(this@LauncherActivity, ::openCheckout)
        showFavoritesLiveData.observe(this@LauncherActivity) { _: Unit? -> go("favorites") }
        // Both restarts relaunch this activity in a fresh task (see restart). The currency one
        // adds an extra that the new launch's intent carries into init.
        restartAppLiveEvent.observe(this@LauncherActivity) { _: Unit? -> restart(Intent()) }
        reloadAppCurrencyChangedLiveEvent.observe(this@LauncherActivity) { _: Unit? -> restart(Intent().putExtra("isAppReloadingCurrencyChanged", true)) }
        // Yes confirms the currency on the model and No cancels it. Dismissing the dialog also
        // counts as No.
        selectedCurrencyConfirmationLiveEvent.observe(this@LauncherActivity) { currency ->
            dialog.value = Ask(getString(R.string.currency_change_title, currency), { onCurrencySelectedConfirmed(currency) }, ::onCurrencySelectedCanceled)
        }
        // Yes opens the system permission request. No, or dismissing the dialog, reports a denial
        // that is not permanent.
        showPushEngagementDialogLiveData.observe(this@LauncherActivity) { title ->
            dialog.value = Ask(title, ::askForSystemPushNotificationPermission, onNo = { onPushPermissionGranted(isGranted = false, isPermanentlyDenied = false) })
        }
        // The system prompt's answer comes back through askPermission.
        askForNotificationsPermissionLiveEvent.observe(this@LauncherActivity) { askPermission.launch(it.name) }
        // With onNo null the dialog shows only OK; both OK and dismissing simply close it.
        showPushNotificationsPermanentlyDeniedLiveEvent.observe(this@LauncherActivity) { _: Unit? ->
            dialog.value = Ask(getString(R.string.push_permanently_denied_title), {}, onNo = null)
        }
        // Yes clicks the menu's contact-sharing entry, if the menu has one (see openEntry).
        referralNavigationLiveData.observe(this@LauncherActivity) { _: Unit? ->
            dialog.value = Ask(getString(R.string.contact_sharing_title), { openEntry(MenuDestination.CONTACT_SHARING) })
        }
        smsOptInNavigationLiveData.observe(this@LauncherActivity) { _: Unit? ->
            dialog.value = Ask(getString(R.string.sms_opt_in_title), { openEntry(MenuDestination.SMS_OPTIN) })
        }
        // For a checkout, Yes reports the click with the checkout's payment type; otherwise it
        // reports a cart click. The dialog's body shows the items' images.
        showAbandonedLiveEvent.observe(this@LauncherActivity) { data ->
            val title = getString(if (data.isCheckout) R.string.abandoned_checkout_title else R.string.abandoned_cart_title)
            dialog.value = Ask(title, { if (data.isCheckout) abandonedCheckoutClicked(data.paymentType) else abandonedCartClicked() }) {
                AbandonedItems(data.imageUrls)
            }
        }
    }

    /**
     * Both the MAIN event and the onboarding start button land here, so the cart title and the
     * launch pop-up check follow either way.
     */
    private fun showMain() {
        screen.value = LaunchScreen.MAIN
        viewModel.updateCartTitle()
        viewModel.checkForLaunchPopUp()
    }

    // The checkout's web page (no native checkout screen is part of the app yet).
    private fun openCheckout(navigation: CheckoutNavigation?) {
        // Without a checkout, or without its web URL, nothing opens.
        val url = CheckoutRepository.checkout?.webUrl ?: return
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun go(route: String) {
        // Navigation before MainScreen has handed over its controller is dropped. launchSingleTop
        // keeps a repeated route from stacking a second copy.
        if (::navController.isInitialized) navController.navigate(route) { launchSingleTop = true }
    }

    private fun openEntry(destination: MenuDestination) {
        // Finds the first text row for the destination in the current menu and clicks it as the
        // user would. With no menu yet, or no such row, nothing happens.
        viewModel.menuItemsLiveData.value?.firstOrNull { it is MenuItemHolder.Text && it.menuEntry.menuDestination == destination }
            ?.let(viewModel::onMenuItemClicked)
    }

    private fun restart(intent: Intent) {
        // NEW_TASK together with CLEAR_TASK finishes the current task's activities, so the new
        // LauncherActivity starts on an empty back stack.
        startActivity(intent.setClass(this, LauncherActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    private fun start() {
        // Resetting to LOADING hides the NO_INTERNET button while a retry runs. The launch is tied
        // to lifecycleScope, so it is cancelled if the activity is destroyed.
        screen.value = LaunchScreen.LOADING
        lifecycleScope.launch { viewModel.init(intent, updateInfo()) }
    }

    // Google Play's word on an update of the app; none when Play can't be asked.
    private suspend fun updateInfo(): BelvirexUpdateInfo? = suspendCoroutine { continuation ->
        AppUpdateInfoHelper().awaitUpdateInfo(appUpdateManager.appUpdateInfo)({ info ->
            appUpdateInfo = info
            // Only UPDATE_AVAILABLE counts as available; any other state gives false. The version
            // code and priority are passed on as Play reports them.
            val available = info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            continuation.resume(BelvirexUpdateInfo(available, info.availableVersionCode(), info.updatePriority()))
        }, { continuation.resume(null) })
    }

    companion object {
        // Play's update manager; tests put Play's FakeAppUpdateManager here.
        internal var appUpdateManagerFactory: (LauncherActivity) -> AppUpdateManager = AppUpdateManagerFactory::create
    }
}

/**
 * In LauncherScreen, LOADING and MAIN draw nothing; MAIN is replaced by MainScreen in onCreate's
 * content.
 */
enum class LaunchScreen { LOADING, MAIN, ONBOARDING, NO_INTERNET }

// Onboarding and no internet are one line and a button.
@Composable
private fun LauncherScreen(screen: LaunchScreen, onStart: () -> Unit, onRetry: () -> Unit) {
    Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
        when (screen) {
            LaunchScreen.LOADING, LaunchScreen.MAIN -> Unit
            LaunchScreen.ONBOARDING -> {
                Text(stringResource(R.string.onboarding_title))
                Button(onClick = onStart) { Text(stringResource(R.string.onboarding_start)) }
            }
            LaunchScreen.NO_INTERNET -> {
                Text(stringResource(R.string.no_internet_title))
                Button(onClick = onRetry) { Text(stringResource(R.string.no_internet_retry)) }
            }
        }
    }
}
