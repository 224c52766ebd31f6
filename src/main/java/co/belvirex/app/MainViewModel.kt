/*
 * Runs app start-up for the main screen and then serves its side menu. init parses the launch
 * intent into next-screen data, taken from a validated deep link and notification extras. It then
 * initializes the start-up repository with a few retries. startApplication builds the home config
 * and the menu and emits either an onboarding event or a main-screen intent. Later UI calls for
 * menu, currency and app-switch clicks, launch pop-ups, push-permission results and
 * abandoned-checkout actions are answered through LiveData fields and SingleLiveEvent fields. The
 * shared state is menuItemsLiveData, the applications list, the retries counter and the
 * isInstantApp flag.
 */
package co.belvirex.app

import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import co.belvirex.app.analytics.enums.PushNotificationIdentifierType
import co.belvirex.app.analytics.helpers.AppLauncherSourceHelper
import co.belvirex.app.analytics.helpers.AppLauncherSourceHelperInterface
import co.belvirex.app.models.ResolvedDeepLink
import co.belvirex.app.models.BelvirexUpdateInfo
import co.belvirex.app.models.app.BottomNavigationBarState
import co.belvirex.app.models.app.HomeConfig
import co.belvirex.app.models.app.MenuEntry
import co.belvirex.app.models.dashboard.pokos.AppSwitcherSpinnerOption
import co.belvirex.app.models.dashboard.pokos.CurrencySpinnerOption
import co.belvirex.app.models.dashboard.sealeds.LaunchPopUp
import co.belvirex.app.models.dashboard.sealeds.MenuItemHolder
import co.belvirex.app.models.user.isExpired
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.analytics.AnalyticsInterface
import co.belvirex.app.utils.dataSources.sort.algolia.algoliainitializer.AlgoliaInitializerDataSource
import co.belvirex.app.utils.enums.GoogleAppUpdateType
import co.belvirex.app.utils.enums.MenuDestination
import co.belvirex.app.utils.enums.ViewType
import co.belvirex.app.utils.extensions.getCartIcon
import co.belvirex.app.utils.helpers.AppsFlyerDeepLinkHelper
import co.belvirex.app.utils.helpers.BuildConfigUtil
import co.belvirex.app.utils.helpers.DeepLinkHelper
import co.belvirex.app.utils.helpers.NotificationPayloadHelper
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.PreferencesHelperInterface
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.iterable.IterablePushNotificationHelper
import co.belvirex.app.utils.pokos.AbandonedDialogData
import co.belvirex.app.utils.repositories.algoliainitializer.AlgoliaInitializerRepository
import co.belvirex.app.utils.repositories.appstartup.AppStartUpRepositoryInterface
import co.belvirex.app.utils.repositories.appswitch.AppSwitchRepository
import co.belvirex.app.utils.repositories.appswitch.AppSwitchRepositoryInterface
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepository
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepositoryInterface
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepository
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepositoryInterface
import co.belvirex.app.utils.repositories.subscriptions.SubscriptionProductsRepository
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.repositories.user.UserRepositoryInterface
import co.belvirex.app.utils.sealeds.CheckoutNavigation
import co.belvirex.app.utils.usecases.GetLaunchPopUpUseCase
import co.belvirex.app.utils.usecases.checkout.GetCheckoutDestinationUseCase
import co.belvirex.commonandroid.extensions.livedata.refresh
import co.belvirex.commonandroid.extensions.strings.getAsColor
import co.belvirex.commonandroid.helpers.PermissionCheckerWrapper
import co.belvirex.commonandroid.sealeds.Permission
import co.belvirex.commondomain.featureflags.FeatureFlagRepository
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.global.BelvirexConfigurationInterface
import co.belvirex.commondomain.themeoptions.Application
import co.belvirex.commonui.enums.PaymentType
import co.belvirex.commonui.extensions.imageStringToRes
import co.belvirex.commonuicompose.ui.Screen
import co.belvirex.utilities.extensions.kotlin.isNotNull

import com.mukesh.countrypicker.CountryPicker
import com.belvirex.tracker.events.AccountCreateSource

import java.util.Currency
import java.util.Date

import kotlinx.coroutines.launch

import org.joda.time.LocalDateTime

/**
 * Every collaborator has a default, so the screen only has to pass the permission and its checker.
 * The default launch pop-up use case is built from those same two arguments. buildConfigUtil is a
 * plain parameter rather than a property; it only feeds the default DeepLinkHelper, which also
 * shares this ViewModel's preferencesHelper.
 */
class MainViewModel(
    private val notificationPermission: Permission?,
    private val permissionChecker: PermissionCheckerWrapper,
    private val appStartUpRepository: AppStartUpRepositoryInterface = BelvirexBaseApplication.instance.appStartUpRepository,
    private val belvirexConfiguration: BelvirexConfigurationInterface = BelvirexConfiguration,
    private val appSwitchRepository: AppSwitchRepositoryInterface = AppSwitchRepository,
    private val multiCurrencyRepository: MultiCurrencyRepositoryInterface = MultiCurrencyRepository,
    private val preferencesHelper: PreferencesHelperInterface = PreferencesHelper.instance,
    private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository,
    private val countryPicker: CountryPicker = CountryPicker.Builder().with(BelvirexBaseApplication.instance.applicationContext).build(),
    private val analyticsHelper: AnalyticsInterface = AnalyticsHelper.newInstance(),
    private val resourceRepository: ResourceRepositoryInterface = ResourceRepository,
    private val shopifyStoreRepository: ShopifyStoreRepositoryInterface = ShopifyStoreRepository,
    private val getLaunchPopUpUseCase: GetLaunchPopUpUseCase = GetLaunchPopUpUseCase(notificationPermission, permissionChecker),
    private val appsFlyerDeepLinkHelper: AppsFlyerDeepLinkHelper = AppsFlyerDeepLinkHelper,
    private val iterablePushNotificationHelper: IterablePushNotificationHelper = IterablePushNotificationHelper(),
    buildConfigUtil: BuildConfigUtil = BuildConfigUtil(),
    private val deepLinkHelper: DeepLinkHelper = DeepLinkHelper(
        buildConfigUtil = buildConfigUtil,
        preferencesHelper = preferencesHelper
    ),
    private val appLauncherSourceHelper: AppLauncherSourceHelperInterface = AppLauncherSourceHelper,
    private val userRepository: UserRepositoryInterface = UserRepository,
    private val getCheckoutDestinationUseCase: GetCheckoutDestinationUseCase = GetCheckoutDestinationUseCase()
) : ViewModel() {

    // noInternetSingleEvent is posted by handleErrors only once every start-up retry has failed,
    // and it carries the last exception.
    val noInternetSingleEvent = SingleLiveEvent<Throwable>()
    val setMainScreenIntentSingleEvent = SingleLiveEvent<Intent>()
    val startProductDetailsSingleEvent = SingleLiveEvent<Map<String, String>?>()
    val startProductListSingleEvent = SingleLiveEvent<String>()
    val startOnboardingSingleEvent = SingleLiveEvent<HashMap<String, String>>()

    // Within this class isLoggedInLiveData is only ever set, to false, by logout.
    val isLoggedInLiveData = MutableLiveData<Boolean>()
    val favoritesClickedSingleEvent = SingleLiveEvent<Unit>()
    val hideKeyboardSingleEvent = SingleLiveEvent<Unit>()
    // setupMenuItems replaces this list and setupAppSwitcher then appends to it. onCloseFragment
    // and favoritesClicked search it, so both do nothing useful until onStart has run.
    val menuItemsLiveData = MutableLiveData<List<MenuItemHolder>>()
    // This holds the last entry navigated to. onMenuEntryClicked compares new clicks against it,
    // and clearClickedMenuEntry sets it to null so the same entry can be opened again.
    val clickedMenuEntryLiveData = MutableLiveData<MenuEntry?>()
    // This is read from the cart repository once, at construction, and is exposed as is.
    val productsCountLiveData = CartRepository.itemsCountLiveData
    val homeConfigLiveData = MutableLiveData<HomeConfig>()
    // This carries the currency code the user picked. The change only takes effect when the UI
    // later calls onCurrencySelectedConfirmed; onCurrencySelectedCanceled leaves it unapplied.
    val selectedCurrencyConfirmationLiveEvent = SingleLiveEvent<String>()
    val restartAppLiveEvent = SingleLiveEvent<Unit>()
    val reloadAppCurrencyChangedLiveEvent = SingleLiveEvent<Unit>()
    val closeMenuLiveEvent = SingleLiveEvent<Unit>()
    val showFavoritesLiveData = SingleLiveEvent<Unit>()
    val cartTitleLiveData = MutableLiveData<String>()
    val referralNavigationLiveData = SingleLiveEvent<Unit>()
    val smsOptInNavigationLiveData = SingleLiveEvent<Unit>()
    val showPushEngagementDialogLiveData = SingleLiveEvent<String>()
    val askForNotificationsPermissionLiveEvent = SingleLiveEvent<Permission>()
    val showAbandonedLiveEvent = SingleLiveEvent<AbandonedDialogData>()
    val showCheckoutLiveEvent = SingleLiveEvent<CheckoutNavigation>()
    val showCartLiveEvent = SingleLiveEvent<Unit>()
    val showPushNotificationsPermanentlyDeniedLiveEvent = SingleLiveEvent<Unit>()
    // This is the repository's own event object, so update types it emits during initialize reach
    // this screen's observers.
    val showInAppUpdateLiveEvent: SingleLiveEvent<GoogleAppUpdateType> = appStartUpRepository.updateTypeFromGoogleLiveData


    // The mutable holder stays private and the UI sees only the read-only view. startApplication
    // sets it with value, which must happen on the main thread.
    private val _bottomNavigationBarState = MutableLiveData<BottomNavigationBarState>()
    val bottomNavigationBarState: LiveData<BottomNavigationBarState> = _bottomNavigationBarState

    // This is filled by setupAppSwitcher. Spinner positions from onAppSwitchSpinnerEntryClicked
    // index straight into it.
    private var applications = emptyList<Application>()
    // The count starts at 3 and is never reset, so start-up initialize is tried at most four times
    // across the ViewModel's life.
    private var retries = 3
    // Menu destinations in this list need an unexpired user token; otherwise the click is
    // redirected to the account entry.
    private val restrictedDestinations = listOf(MenuDestination.ORDERS, MenuDestination.WISH_LIST)
    // onStart sets this flag and getDefaultMenuEntries reads it to add the install entry.
    private var isInstantApp = false

    // processIntent runs first, so the launch source and deep-link data are recorded before the
    // start-up repository initializes.
    suspend fun init(intent: Intent, belvirexUpdateInfo: BelvirexUpdateInfo? = null) {
        // A substitute intent from the push helper is used only for parsing. The original intent
        // still supplies the reload flag and start-up ids, and it becomes the main-screen intent.
        val convertedIntent = if (iterablePushNotificationHelper.isIterableEnabled()) iterablePushNotificationHelper.provideIterableIntent() else intent
        val nextScreenData = processIntent(convertedIntent)
        // The safe cast makes a missing or non-Boolean extra count as false.
        val isReloading = intent.getSerializableExtra("isAppReloadingCurrencyChanged") as? Boolean == true
        if (isReloading) {
            // This launches a separate coroutine that re-initializes the cart and runs
            // startApplication in place of the call at the end of init.
            reloadApplicationOnCurrencyChange(nextScreenData, intent)
        }
        // This suspends until initialize succeeds or handleErrors has used up the retries.
        initializeStartUpRepo(intent, belvirexUpdateInfo)

        // On a normal launch, startApplication runs only after initialization has returned,
        // whether it succeeded or the error event was posted.
        if (!isReloading) startApplication(nextScreenData, intent)
    }

    private fun reloadApplicationOnCurrencyChange(
        nextScreenData: HashMap<String, String>?,
        intent: Intent
    ) {
        // The coroutine belongs to viewModelScope, so it is cancelled if the ViewModel is cleared.
        // Inside it, initCart finishes before startApplication starts.
        viewModelScope.launch {
            CartRepository.initCart()
            startApplication(nextScreenData, intent)
        }
    }

    // The optional search and subscription repositories initialize only when their flags are on.
    // Then come the home config and the menu, the choice of first screen, the first-launch date
    // and the bottom bar state, in that order.
    private suspend fun startApplication(nextScreenData: HashMap<String, String>?, intent: Intent) {
        if (AlgoliaInitializerDataSource.isAlgoliaEnabled()) {
            AlgoliaInitializerRepository.init()
        }
        if (SubscriptionProductsRepository.isEnabled()) {
            SubscriptionProductsRepository.init()
        }
        setupMainConfig()
        // The stored flag is passed back in, so a prior onStart(true) keeps the install entry;
        // otherwise it is false.
        onStart(isInstantApp)
        val startScreenData: Map<String, String?>? = when {
            // Only product_id and variant_id are forwarded for a product or variant payload. For
            // example {"variant_id": "42", "collection_id": "9"} becomes {"variant_id": "42"}.
            nextScreenData?.containsKey("product_id") == true || nextScreenData?.containsKey("variant_id") == true -> nextScreenData.filterKeys { it == "product_id" || it == "variant_id" }
            // The collection key is used only when neither product nor variant is present. The
            // result keeps just collection_id, for example {"collection_id": "9", "showCart":
            // "true"} becomes {"collection_id": "9"}.
            nextScreenData?.containsKey("collection_id") == true -> hashMapOf("collection_id" to nextScreenData["collection_id"])
            // A resolved deep link from the attribution helper is used only when the payload held
            // none of the three keys above.
            appsFlyerDeepLinkHelper.hasResolvedDeepLink() -> deepLinkHelper.buildIntentDataFromResolvedDeepLink(appsFlyerDeepLinkHelper.consumeResolvedDeepLink())
            else -> nextScreenData
        }

        // Onboarding receives the unfiltered nextScreenData, and in that case no main-screen
        // intent is set at all.
        if (shouldShowOnboarding()) {
            startOnboardingSingleEvent.postValue(nextScreenData)
        } else {
            setMainScreenIntent(startScreenData, intent)
        }

        // isFirstLaunch is checked again here, after shouldShowOnboarding has also read it. The
        // stored date is Joda's ISO-8601 local date-time text.
        if (preferencesHelper.isFirstLaunch()) {
            val firstLaunchDate: String = LocalDateTime().toString()
            preferencesHelper.setFirstLaunchDate(firstLaunchDate)
        }

        // qaModeEnabled and liquidUiEnabled are always opposites of the same flag. The QA screen
        // list is built even when QA mode is off.
        _bottomNavigationBarState.value = BottomNavigationBarState(
            qaModeEnabled = FeatureFlagRepository.isQaBottomNavEnabled(),
            liquidUiEnabled = !FeatureFlagRepository.isQaBottomNavEnabled(),
            qaModeItems = populateQAScreens()
        )
    }

    // The launch source is stored as a deep-link launch whenever validateDeepLink returns a
    // non-null link. A payload helper exists only when the intent has extras.
    private fun processIntent(intent: Intent): HashMap<String, String> {
        val resolvedDeepLink = deepLinkHelper.validateDeepLink(intent)
        val notificationPayloadHelper = intent.extras?.let { NotificationPayloadHelper(it) }
        processAppLaunchSource(intent, isDeepLink = resolvedDeepLink.isNotNull())
        return buildNextScreenData(resolvedDeepLink, notificationPayloadHelper)
    }

    private fun processAppLaunchSource(intent: Intent, isDeepLink: Boolean) {
        preferencesHelper.setAppLauncherSourceType(appLauncherSourceHelper.getSource(intent, isDeepLink = isDeepLink))
    }

    // The map starts from the deep-link data, and then at most one notification key is added. The
    // priority is product, then variant, then collection, then showCart. For example, a payload
    // with product "7" and collection "3" adds only product_id=7, replacing any product_id from
    // the deep link. With no payload helper, only the deep-link entries are returned.
    private fun buildNextScreenData(
        resolvedDeepLink: ResolvedDeepLink?,
        notificationPayloadHelper: NotificationPayloadHelper?
    ): HashMap<String, String> {
        val nextScreenData = HashMap<String, String>()
        nextScreenData.putAll(deepLinkHelper.buildIntentDataFromResolvedDeepLink(resolvedDeepLink))
        val productId = notificationPayloadHelper?.getProductId()
        val variantId = notificationPayloadHelper?.getVariantId()
        val colId = notificationPayloadHelper?.getCollectionRawId()
        when {
            productId != null -> nextScreenData["product_id"] = productId
            variantId != null -> nextScreenData["variant_id"] = variantId
            colId != null -> nextScreenData["collection_id"] = colId
            // showCart is stored as the text "true" because the map holds only strings.
            notificationPayloadHelper?.showCart == true -> nextScreenData["showCart"] = notificationPayloadHelper.showCart.toString()
        }
        return nextScreenData
    }

    // Retries start-up initialization a limited number of times before reporting the error
    private suspend fun handleErrors(ex: Throwable, intent: Intent) {
        // This recurses through initializeStartUpRepo. With retries at 3, the first failure leads
        // to three more attempts, and only the fourth failure posts the error event.
        if (retries > 0) {
            retries--

            initializeStartUpRepo(intent)
        } else {
            noInternetSingleEvent.postValue(ex)
        }
    }

    private suspend fun initializeStartUpRepo(intent: Intent, belvirexUpdateInfo: BelvirexUpdateInfo? = null) {
        // externalId is null when the intent has no notification_id extra.
        val externalId =
            if (intent.hasExtra("notification_id")) intent.getStringExtra("notification_id") else null
        // attributionId is read from the external_notification_id extra, but only when the intent
        // also has an extra keyed by the ITBL identifier.
        val attributionId =
            if (intent.hasExtra(PushNotificationIdentifierType.ITBL.identifier)) intent.getStringExtra(
                "external_notification_id"
            )
            else null
        // Any Exception from initialize goes to handleErrors instead of propagating to the caller
        // of init.
        try {
            appStartUpRepository.initialize(externalId, attributionId, belvirexUpdateInfo)
        } catch (ex: Exception) {
            handleErrors(ex, intent)
        }
    }

    // All three conditions must hold: the app's store matches one fixed value, this is the first
    // launch, and onboarding is enabled in theme options. A missing app, settings or theme options
    // gives false.
    private fun shouldShowOnboarding(): Boolean {
        return (belvirexConfiguration.app?.shopifyStore == "urbanplanet") && (preferencesHelper.isFirstLaunch() && belvirexConfiguration.settings?.themeOptions?.isOnboardingEnabled() == true)
    }

    // Each entry is written as a String extra onto the same intent object that was passed in, and
    // null values are written as null extras. value is then set directly, so this must run on the
    // main thread.
    private fun setMainScreenIntent(data: Map<String, String?>?, intent: Intent) {
        data?.forEach {
            intent.putExtra(it.key, it.value)
        }
        setMainScreenIntentSingleEvent.value = intent
    }

    // Observers get false posted before the stored session is cleared.
    fun logout() {
        isLoggedInLiveData.postValue(false)
        preferencesHelper.logout()
    }

    // setupMenuItems replaces the whole list before setupAppSwitcher appends to it. Calling
    // onStart again therefore rebuilds the menu without a duplicate spinner.
    fun onStart(isInstantApp: Boolean) {
        this.isInstantApp = isInstantApp
        setupMenuItems()
        setupAppSwitcher()
    }

    // This routes through the normal click path to the dashboard entry. It does nothing if the
    // menu is unbuilt or has no dashboard entry.
    fun onCloseFragment() {
        val menuItemHolders = menuItemsLiveData.value ?: return

        val dashboardEntry =
            menuItemHolders.firstOrNull { it is MenuItemHolder.Text && it.menuEntry.menuDestination == MenuDestination.DASHBOARD }
        dashboardEntry?.let { onMenuItemClicked(it) }
    }


    // The holder's type picks the handler; spinner holders carry the selected position the handler
    // reads.
    fun onMenuItemClicked(menuItemHolder: MenuItemHolder) {
        when (menuItemHolder) {
            is MenuItemHolder.Text -> onMenuEntryClicked(menuItemHolder.menuEntry)
            is MenuItemHolder.AppSwitcherSpinner -> onAppSwitchSpinnerEntryClicked(menuItemHolder)
            is MenuItemHolder.CurrencySpinner -> onCurrencySpinnerEntryClicked(menuItemHolder)
        }

    }

    // Going through the menu entry applies the login check for the wish list. Only when the menu
    // has no wish-list entry does the separate favorites event fire.
    fun favoritesClicked() {
        val favoritesHolder =
            menuItemsLiveData.value?.firstOrNull { it is MenuItemHolder.Text && it.menuEntry.menuDestination == MenuDestination.WISH_LIST }
        if (favoritesHolder != null) {
            onMenuItemClicked(favoritesHolder)
        } else {
            showFavoritesLiveData.call()
        }
    }

    // The currency is stored and the application state and checkout are cleared before the reload
    // signal goes out, so the reload starts from the new currency.
    fun onCurrencySelectedConfirmed(currency: String) {
        closeMenuLiveEvent.call()
        multiCurrencyRepository.updateSelectedCurrency(currency)
        multiCurrencyRepository.resetApplication()
        checkoutRepository.clear()
        reloadAppCurrencyChangedLiveEvent.call()
    }

    // No currency change has been applied, so the current menu list is simply re-emitted through
    // the refresh extension.
    fun onCurrencySelectedCanceled() {
        menuItemsLiveData.refresh()
    }

    fun clearClickedMenuEntry() {
        clickedMenuEntryLiveData.value = null
    }

    fun updateCartTitle() {
        // The string resource id is chosen by the store repository and resolved to text here.
        cartTitleLiveData.value = resourceRepository.getString(shopifyStoreRepository.myCartRes)
    }

    // The menu closes and analytics are logged even when the click is then ignored. Only a repeat
    // of the current entry, compared with ==, that opens a fragment is ignored.
    fun onMenuEntryClicked(menuEntry: MenuEntry) {
        closeMenuLiveEvent.call()
        analyticsHelper.logLeftMenuItemClicked(menuEntry.settingsMenu)
        if (menuEntry == clickedMenuEntryLiveData.value && menuEntry.viewType == ViewType.FRAGMENT) return

        var clickedEntry = menuEntry

        // Orders or wish list with an expired token are swapped for the account entry, tagged
        // orders_page or favorites_page.
        if (restrictedDestinations.contains(menuEntry.menuDestination) && preferencesHelper.userToken.isExpired()) {
            val source = when (menuEntry.menuDestination) {
                MenuDestination.ORDERS -> AccountCreateSource.orders_page
                MenuDestination.WISH_LIST -> AccountCreateSource.favorites_page
                else -> null
            }

            clickedEntry = MenuEntry.myAccountEntry(source = source)
        }

        // After a redirect this holds the account entry, so clicking Orders again is not treated
        // as a repeat.
        clickedMenuEntryLiveData.value = clickedEntry


    }

    // An out-of-range position, such as -1, or the already-current application does nothing.
    // Otherwise the new app id is stored, the app state is reset and a restart is requested.
    private fun onAppSwitchSpinnerEntryClicked(appSwitcherSpinner: MenuItemHolder.AppSwitcherSpinner) {
        closeMenuLiveEvent.call()
        applications.getOrNull(appSwitcherSpinner.selectedPosition)?.let {
            if (it != appSwitchRepository.currentApplication) {
                preferencesHelper.setAppId(it.id)
                appSwitchRepository.resetApplication()
                restartAppLiveEvent.call()
            }
        }
    }

    // An out-of-range position returns silently. A valid pick only asks the UI to confirm.
    private fun onCurrencySpinnerEntryClicked(currencySpinner: MenuItemHolder.CurrencySpinner) {
        val clickedCurrency =
            currencySpinner.options.getOrNull(currencySpinner.selectedPosition)?.currencyCode
                ?: return
        selectedCurrencyConfirmationLiveEvent.value = clickedCurrency
    }

    // The three early returns leave homeConfigLiveData without a new value when the app, its
    // settings or its theme options are missing. postValue lets this run off the main thread.
    private fun setupMainConfig() {
        belvirexConfiguration.app ?: return
        belvirexConfiguration.app?.settings ?: return
        belvirexConfiguration.app?.settings?.themeOptions ?: return

        val themeOptions = belvirexConfiguration.app?.settings?.themeOptions
        val singleAppFeed = belvirexConfiguration.app
        // Only the primary color is converted from a string with getAsColor. The accent, icon and
        // menu background colors are passed on as raw strings.
        val primaryColor = themeOptions?.merchantThemePrimary?.getAsColor()
        val secondaryColor = themeOptions?.merchantThemeAccent
        val iconColor = themeOptions?.merchantThemeIcon
        val logoSize = themeOptions?.logoSize
        val logoUrl = singleAppFeed?.mainLogo
        val cartType = singleAppFeed?.getCartIcon()
        val menuBackgroundColor = themeOptions?.menuBg

        homeConfigLiveData.postValue(
            HomeConfig(
                primaryColor = primaryColor,
                secondaryColor = secondaryColor,
                iconColor = iconColor,
                logoSize = logoSize,
                logoUrl = logoUrl,
                cartType = cartType,
                menuBackgroundColorString = menuBackgroundColor,
            )
        )
    }

    private fun setupMenuItems() {
        // The default entries come first, followed by the currency spinner only when
        // multi-currency is enabled; listOfNotNull drops the null otherwise.
        val menuEntries = getDefaultMenuEntries().plus(listOfNotNull(getMultiCurrencyMenuEntry()))

        menuItemsLiveData.value = menuEntries
    }

    private fun getDefaultMenuEntries(): List<MenuItemHolder> {
        // This reads the global BelvirexConfiguration, not the injected belvirexConfiguration.
        val appFeedSingle = BelvirexConfiguration.app ?: return emptyList()
        val settings = appFeedSingle.settings ?: return emptyList()
        val menuList = settings.menu ?: return emptyList()

        // Feed items keep their order but are dropped unless their type and destination map to a
        // destination in MVP_MENU.
        val defaultMenuEntries =
            menuList.filter { MVP_MENU.contains(MenuDestination.fromString(it.type, destination = it.destination)) }.map { MenuItemHolder.Text(MenuEntry(it)) }.toMutableList()

        if (isInstantApp) {
            // Instant-app runs get the install entry at the top of the menu.
            defaultMenuEntries.add(0, MenuItemHolder.Text(MenuEntry.installEntry()))
        }

        return defaultMenuEntries
    }

    private fun setupAppSwitcher() {
        // Applications without a title are dropped. An empty list returns early and no switcher is
        // added.
        applications = appSwitchRepository.applications.filter { it.title.isNotNull() }
        if (applications.isEmpty()) return

        val icons = applications.map { getIconForApp(it) }
        // selectedPosition is -1 when the current application is null or not in the filtered list.
        val selectedPosition = applications.indexOfFirst { it.id == appSwitchRepository.currentApplication?.id }
        // Because applications already excludes null titles, no element is dropped here, so option
        // i matches applications[i], as the click handler needs.
        val options = applications.mapIndexedNotNull { index, application ->
            application.title?.let {
                AppSwitcherSpinnerOption(
                    title = it,
                    icon = icons[index]
                )
            }
        }
        val menuEntries = menuItemsLiveData.value ?: emptyList()

        menuItemsLiveData.value = menuEntries.plus(
            MenuItemHolder.AppSwitcherSpinner(
                selectedPosition = selectedPosition,
                options = options
            )
        )
    }

    // An explicit icon string is first mapped to a drawable and otherwise treated as an ISO
    // country code. With no icon, the EU title gets the EU flag and any other title is looked up
    // as an ISO code. The result is null when nothing matches.
    private fun getIconForApp(application: Application) = when {
        application.icon.isNotNull() -> application.icon.imageStringToRes() ?: getFlagIcon(application.icon)
        application.title == AppSwitchRepository.euUnionAppTitle -> R.drawable.ic_eu_flag
        else -> getFlagIcon(application.title)
    }

    // A null name or a code the picker does not know gives null instead of a flag resource.
    private fun getFlagIcon(countryName: String?) = countryName?.let { countryPicker.getCountryByISO(it)?.flag }

    private fun getMultiCurrencyMenuEntry(): MenuItemHolder? {
        if (!multiCurrencyRepository.isEnabled()) return null

        // This is -1 when the current currency is not among the available codes.
        val selectedPosition = multiCurrencyRepository.availableCurrencies.indexOf(multiCurrencyRepository.currentSelectedCurrency)
        // Codes that Currency.getInstance rejects throw and are skipped. The symbol comes from the
        // currency's locale and is uppercased.
        val options = multiCurrencyRepository.availableCurrencies.mapNotNull {
            try {
                val currencySymbol = Currency.getInstance(it).getSymbol(multiCurrencyRepository.getCurrencyCodeLocale(it)).uppercase()
                CurrencySpinnerOption(
                    currencyCode = it,
                    symbol = currencySymbol
                )
            } catch (ex: Exception) {
                null
            }
        }

        return MenuItemHolder.CurrencySpinner(
            selectedPosition = selectedPosition,
            options = options
        )
    }

    fun checkForLaunchPopUp() {
        // The use case is asked for a single pop-up. Each kind is sent on its own event, and null
        // shows nothing.
        viewModelScope.launch {
            val launchPopUp = getLaunchPopUpUseCase(
            )

            when (launchPopUp) {
                is LaunchPopUp.PushNotificationPermission -> showPushEngagementDialogLiveData.postValue(launchPopUp.titleText)
                LaunchPopUp.ContactSharing -> referralNavigationLiveData.call()
                LaunchPopUp.SmsOptIn -> smsOptInNavigationLiveData.call()
                is LaunchPopUp.Abandoned -> showAbandonedLiveEvent.postValue(launchPopUp.dialogData)
                null -> {}
            }
        }
    }

    // Any refusal records the decline time. A permanent denial additionally signals the UI to show
    // the settings notice.
    fun onPushPermissionGranted(isGranted: Boolean, isPermanentlyDenied: Boolean) {
        if (!isGranted) updateLastDeclinedDate()

        if (isPermanentlyDenied) {
            showPushNotificationsPermanentlyDeniedLiveEvent.call()
        }
    }

    fun abandonedCheckoutClicked(paymentType: PaymentType?) {
        viewModelScope.launch {
            // A missing payment type falls back to web checkout before the destination is looked
            // up.
            val validPaymentType = paymentType ?: PaymentType.WEB_CHECKOUT
            val checkoutNavigation = getCheckoutDestinationUseCase(validPaymentType)
            showCheckoutLiveEvent.postValue(checkoutNavigation)
        }
    }

    fun abandonedCartClicked() {
        showCartLiveEvent.call()
    }

    fun askForSystemPushNotificationPermission() {
        // Nothing is emitted when the ViewModel was created without a notification permission.
        notificationPermission?.let { askForNotificationsPermissionLiveEvent.value = it }
    }

    fun updateLastDeclinedDate() {
        viewModelScope.launch {
            // The decline time is stored as epoch milliseconds from the current clock.
            preferencesHelper.setLastPushDeclinedMillis(Date().time)
        }
    }

    // Five fixed screens are built for the QA bottom bar. Each !! throws if its icon name does not
    // resolve to a drawable.
    private fun populateQAScreens(): List<Screen> {
            val screenList = mutableListOf<Screen>()
            screenList.add(
                Screen(
                    name = "Home",
                    route = "home",
                    iconId = "menu-icon-bookmark".imageStringToRes()!!
                )
            )
            screenList.add(
                Screen(
                    name = "Collections",
                    route = "collections",
                    iconId = "menu-icon-browse".imageStringToRes()!!
                )
            )
            screenList.add(
                Screen(
                    name = "Cart",
                    route = "cart",
                    iconId = "menu-icon-handcart".imageStringToRes()!!
                )
            )
            screenList.add(
                Screen(
                    name = "Account",
                    route = "account",
                    iconId = "menu-icon-account".imageStringToRes()!!
                )
            )
            screenList.add(
                Screen(
                    name = "Notifications",
                    route = "notifications",
                    iconId = "menu-icon-alerts".imageStringToRes()!!
                )
            )
            return screenList
    }

    companion object {
        /**
         * This list filters the feed's menu entries. ORDERS and WISH_LIST are in it, and clicks on
         * them still go through the login check in onMenuEntryClicked.
         */
        val MVP_MENU = listOf(
            MenuDestination.CART,
            MenuDestination.COLLECTION,
            MenuDestination.COLLECTIONS,
            MenuDestination.CONTACT_SHARING,
            MenuDestination.LOCATIONS,
            MenuDestination.MY_ACCOUNT,
            MenuDestination.NOTIFICATIONS,
            MenuDestination.ORDERS,
            MenuDestination.DASHBOARD,
            MenuDestination.WEB_PAGE,
            MenuDestination.WISH_LIST,
            MenuDestination.SMS_OPTIN
        )
    }
}
