/*
 * Backs the cart screen: it turns the cart repository's items into view rows, keeps an
 * order-protection (route) toggle and line item in step, and drives discount, gift card, wishlist
 * and checkout actions. Results reach the view through LiveData fields, and coroutine work runs in
 * viewModelScope, switching loadingLiveData on before repository calls and off after them. Route
 * state is spread across toggleItem, routeProtectionQuoteId and the toggle row inside
 * productsLiveData. getRouteProtectionQuote fetches a quote and adds the route line item, and
 * performCheckout later sends the quote id only while the toggle is checked. Checkout runs from
 * checkout or a shipping choice through performCheckout, checkCheckoutOptions and
 * checkIfSignInIsRequired, ending in either a login event or a checkout destination event, while
 * onError turns failures into message resources.
 */
package co.belvirex.app.cart.modules.cart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import co.belvirex.app.R
import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.cart.data.remote.repository.OrderProtectionRepository
import co.belvirex.app.cart.data.remote.repository.OrderProtectionRepositoryInterface
import co.belvirex.app.cart.domain.usecases.FetchProtectionQuoteWithIconUseCase
import co.belvirex.app.cart.domain.usecases.OrderProtectionUseCases
import co.belvirex.app.cart.domain.usecases.OrderProtectionUseCasesInterface
import co.belvirex.app.cart.domain.usecases.ShouldGetRouteAsProductUseCase
import co.belvirex.app.cart.utils.adapters.CartViewItem
import co.belvirex.app.cart.utils.usecases.ShowDiscountAndGiftCardsUseCase
import co.belvirex.app.models.CartAnalyticsParams
import co.belvirex.app.models.app.ObjectResult
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.cart.RouteProtectionQuoteResultAndIcon
import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.CheckoutType
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.analytics.AnalyticsInterface
import co.belvirex.app.utils.extensions.shopify.getImageUrl
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.pokos.UserException
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface
import co.belvirex.app.utils.repositories.checkoutrouting.CheckoutRoutingRepository
import co.belvirex.app.utils.repositories.freegift.FreeGiftRepository
import co.belvirex.app.utils.repositories.freegift.FreeGiftRepositoryInterface
import co.belvirex.app.utils.repositories.giftengine.GiftEngineRepository
import co.belvirex.app.utils.repositories.loyalty.LoyaltyRepositoryInterface
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepository
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepositoryInterface
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepository
import co.belvirex.app.utils.repositories.storelocator.StoreLocatorRepositoryInterface
import co.belvirex.app.utils.repositories.user.UserRepository
import co.belvirex.app.utils.repositories.user.UserRepositoryInterface
import co.belvirex.app.utils.repositories.wishlist.WishlistRepository
import co.belvirex.app.utils.repositories.wishlist.WishlistRepositoryInterface
import co.belvirex.app.utils.sealeds.CheckoutLoadingState
import co.belvirex.app.utils.sealeds.CheckoutNavigation
import co.belvirex.app.utils.sealeds.exceptions.CheckoutCreationException
import co.belvirex.app.utils.usecases.checkout.GetCheckoutDestinationUseCase
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.global.BelvirexConfigurationInterface
import co.belvirex.commondomain.pokos.AddToWishlistParameter
import co.belvirex.commondomain.pokos.RemoveFromWishlistParameter
import co.belvirex.commonui.enums.PaymentType
import co.belvirex.commonui.enums.ShippingSelection
import co.belvirex.datamodel.helpers.RawIdHelper
import co.belvirex.datamodel.helpers.RawIdHelperInterface
import co.belvirex.utilities.LogInterface
import co.belvirex.utilities.Logger
import co.belvirex.utilities.extensions.kotlin.addAsFirst
import co.belvirex.utilities.extensions.kotlin.orFalse
import co.belvirex.utilities.extensions.kotlin.orTrue

import com.shopify.buy3.Storefront
import com.belvirex.tracker.events.CartAddSource
import com.belvirex.tracker.events.CartAddType
import com.belvirex.tracker.events.WishlistAddType

import java.math.BigDecimal
import java.util.Locale

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Every collaborator is a constructor parameter with a default, so any of them can be swapped by
 * passing another instance. freeGiftRepository is not kept as a field and is read only when
 * freeGiftRemovedMessageLiveData is initialised.
 */
class CartViewModel(
    private var logger: LogInterface = Logger,
    private val cartRepository: CartRepositoryInterface = CartRepository,
    private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository,
    private val belvirexConfiguration: BelvirexConfigurationInterface = BelvirexConfiguration,
    private val checkoutRoutingRepository: CheckoutRoutingRepository = CheckoutRoutingRepository,
    private val loyaltyRepository: LoyaltyRepositoryInterface = BelvirexBaseApplication.instance.loyaltyFeature.loyaltyRepository,
    private val resourceRepository: ResourceRepositoryInterface = ResourceRepository,
    freeGiftRepository: FreeGiftRepositoryInterface = FreeGiftRepository,
    private val shopifyStoreRepository: ShopifyStoreRepositoryInterface = ShopifyStoreRepository,
    private val analyticsHelper: AnalyticsInterface = AnalyticsHelper.newInstance(),
    internal val wishlistRepository: WishlistRepositoryInterface = WishlistRepository,
    internal val rawIdHelper: RawIdHelperInterface = RawIdHelper,
    private val userRepository: UserRepositoryInterface = UserRepository,
    private val storeLocatorRepository: StoreLocatorRepositoryInterface = StoreLocatorRepository,
    private val giftEngineRepository: GiftEngineRepository = GiftEngineRepository(),
    private val orderProtectionRepository: OrderProtectionRepositoryInterface = OrderProtectionRepository(),
    private val orderProtectionUseCases: OrderProtectionUseCasesInterface = OrderProtectionUseCases(),
    private val showDiscountAndGiftCardsUseCase: ShowDiscountAndGiftCardsUseCase = ShowDiscountAndGiftCardsUseCase(),
    private val getCheckoutDestinationUseCase: GetCheckoutDestinationUseCase = GetCheckoutDestinationUseCase(),
    private val fetchProtectionQuoteWithIconUseCase: FetchProtectionQuoteWithIconUseCase = FetchProtectionQuoteWithIconUseCase(),
    private val shouldGetRouteAsProductUseCase: ShouldGetRouteAsProductUseCase = ShouldGetRouteAsProductUseCase()
) : ViewModel() {

    // Holds only the most recent coroutine from applyDiscount, removeDiscount, applyGiftCard or
    // performCheckout. Each of these overwrites it, so cancelThrottle cancels just the last of
    // them and never the cart-item or wishlist coroutines.
    private var job: Job? = null

    // Set from the last successful quote in getRouteAsProduct and never cleared here.
    // performCheckout sends it only while the toggle row is checked, so an old id goes unused once
    // protection is switched off.
    private var routeProtectionQuoteId: String? = null
    // getCartProducts reads this checked flag to build the next toggle row. The route methods
    // replace it with the toggle row found in the current list, so it can point at a row from an
    // earlier rebuild.
    private var toggleItem: CartViewItem.OrderProtectionToggle? = null
    var routeProtectionQuoteLiveDataFailure: SingleLiveEvent<Exception> = SingleLiveEvent()
    // Product rows from the previous list rebuild, compared by product id against the next
    // rebuild.
    private val previousProductsList = mutableListOf<CartViewItem.Product>()
    // Posted with ProductAddedOrDeleted when a new product id appears while protection is enabled,
    // or when a checked toggle survives deleteItem. Posted with RouteAdded after the route line
    // item is added.
    val itemsTransactionsForRouteLiveData: SingleLiveEvent<ItemsTransactionsStatesForRoute> = SingleLiveEvent()
    // map builds the first list at once from the repository's value, so what the rebuild uses is declared above.
    // The cast holds because map returns a MediatorLiveData, which is a
    // MutableLiveData. Writes to it are replaced on the next repository emission, because every
    // emission rebuilds the list.
    val productsLiveData: MutableLiveData<List<CartViewItem>> =
        cartRepository.productsLiveData.map { cartItems -> getCartProducts(cartItems) } as MutableLiveData<List<CartViewItem>>
    // Carries the adapter position passed to onRemoveItemClicked and is set only after the
    // repository removal returns.
    val onRemovedItemLiveData = SingleLiveEvent<Int>()
    val itemsCountLiveData: LiveData<Int> = cartRepository.itemsCountLiveData
    val subtotalLiveData: LiveData<BigDecimal> = cartRepository.subtotalLiveData
    val finalSubtotalLiveData: LiveData<String?> = checkoutRepository.finalSubtotalCurrencyLiveData
    val discountCodesLiveData: LiveData<List<String>> = checkoutRepository.discountCodesLiveData
    // Built once at construction from the checkout repository's gift card message, upper-cased.
    val giftCardMessageLiveData: LiveData<String?> = getGiftCardMessage()
    val hasDiscountLiveData: LiveData<Boolean> = checkoutRepository.hasDiscountLiveData
    val toolbarTextLiveData: MutableLiveData<Int> = MutableLiveData()
    val discountErrorLiveData: MutableLiveData<String> = MutableLiveData()
    // Holds a string resource id chosen by onError, or null when the exception matches none of its
    // cases.
    val checkoutCreationErrorLiveData: MutableLiveData<Int?> = MutableLiveData()
    val freeGiftRemovedMessageLiveData: LiveData<String?> =
        freeGiftRepository.freeGiftRemovedMessageLiveData
    val giftCardErrorLiveData: MutableLiveData<String?> = MutableLiveData()
    val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val startLoginLiveEvent: SingleLiveEvent<PaymentType?> = SingleLiveEvent()
    val startCheckoutLiveEvent: SingleLiveEvent<CheckoutNavigation?> = SingleLiveEvent()
    val showPaymentOptionsLiveEvent: SingleLiveEvent<List<PaymentType>?> =
        SingleLiveEvent()
    val showShippingOptionsLiveEvent: SingleLiveEvent<Unit?> = SingleLiveEvent()
    val showStoreLocatorLiveEvent: SingleLiveEvent<Unit?> = SingleLiveEvent()
    val showQuickUpdateLiveEvent: SingleLiveEvent<CartItem> = SingleLiveEvent()
    // The first value is the throttled flag and the second is the cart variant image URLs.
    val showQueueDialogInfoLiveData: SingleLiveEvent<Pair<Boolean, List<String>>> = SingleLiveEvent()
    val showMyRewardsButtonLiveEvent: MediatorLiveData<Boolean> = MediatorLiveData()
    val isCheckoutBeingThrottledLiveData: LiveData<Boolean> =
        checkoutRepository.isCheckoutBeingThrottledLiveData
    val onBackPressedLiveEvent: SingleLiveEvent<Unit> = SingleLiveEvent()
    val rewardsBalanceLiveData: LiveData<Int> = loyaltyRepository.pointsBalanceLiveData
    // This is the loyalty repository's own mutable LiveData object, so a write through this field
    // changes the value the repository holds.
    val showLoyaltyDotHighlightLiveData: MutableLiveData<Boolean> = loyaltyRepository.hasRewardToApplyLiveData
    val showFavoriteSwipeButtonLiveEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val showAddItemsFromFavLiveEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val favItemsQuantityLiveEvent: SingleLiveEvent<Int> = SingleLiveEvent()
    val refreshProductAtIndexLiveEvent: SingleLiveEvent<Int> = SingleLiveEvent()
    val showDiscountCodeDialogLiveEvent: SingleLiveEvent<List<String>> = SingleLiveEvent()
    val checkoutUpdateErrorLiveData: SingleLiveEvent<UserException> =
        checkoutRepository.checkoutUpdateErrorLiveEvent
    val checkoutLoadingStateLiveData: LiveData<CheckoutLoadingState> = checkoutRepository.checkoutLoadingLiveData
    val showGiftWithPurchaseBannerLiveData: SingleLiveEvent<String> = SingleLiveEvent()
    val showGiftWithPurchaseDialogLiveData: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val showWishlistAddSelectorDialogLiveData = SingleLiveEvent<AddToWishlistParameter>()
    val showWishlistRemoveSelectorDialogLiveData = SingleLiveEvent<RemoveFromWishlistParameter>()
    val showDiscountButtonLiveData = MutableLiveData<Boolean>()
    val showGiftCardButtonLiveData = MutableLiveData<Boolean>()
    val checkoutLayoutVisibilityLiveData = MutableLiveData<Boolean?>()
    val discountLayoutVisibilityLiveData = MutableLiveData<Boolean?>()

    // True only when the theme enables Shop Pay in the cart and no raw cart item is a
    // subscription. For example, two items with one subscription give false even with Shop Pay on.
    val showShopPayButtonLiveData: LiveData<Boolean?> =
        cartRepository.productsLiveData.map { products ->
            belvirexConfiguration.themeOptions?.isShopPayEnabledCart.orFalse() && !products.any { it.isSubscription }
        }

    // Merges two triggers into one Unit signal: every item count change, and checkout loading
    // reaching Complete or Failed. Other loading states emit nothing.
    val checkoutChangeListener: MediatorLiveData<Unit> = MediatorLiveData<Unit>().apply {
        addSource(itemsCountLiveData) {
            this.value = Unit
        }
        addSource(checkoutLoadingStateLiveData) {
            when (it) {
                is CheckoutLoadingState.Complete,
                is CheckoutLoadingState.Failed -> {
                    this.value = Unit
                }
                else -> {}
            }
        }
    }

    // Runs after every field above is initialised, which setupLoyaltyRewards needs because it
    // writes to showMyRewardsButtonLiveEvent.
    init {
        setupLoyaltyRewards()
    }

    // Reads the raw repository items, not the view rows, and drops items whose variant has no
    // image URL. With no current value it returns an empty list.
    private fun getCartVariantImages(): List<String> {
        return cartRepository.productsLiveData
            .value
            ?.mapNotNull { it.variant.getImageUrl() }
            .orEmpty()
    }

    // Items with count zero are dropped before mapping. Each remaining item becomes a free-gift,
    // route or plain product row, checked in that order, so a free-gift item also flagged as route
    // protection still becomes a GWPItem.
    private fun getCartProducts(newCartItems: List<CartItem>): List<CartViewItem> {
        return newCartItems.filter { it.count != 0 }.map { item ->
            when {
                item.isFreeGift -> CartViewItem.GWPItem(item)
                item.isRouteProtection -> {
                    // The first time a route item is seen with no toggle remembered, a checked
                    // toggle is created, so the toggle row inserted below starts checked.
                    if (toggleItem == null) toggleItem = createToggleItem(true)
                    CartViewItem.RouteItem(item)
                }
                else -> CartViewItem.Product(item)
            }
        }.toMutableList().also { cartItems ->
            viewModelScope.launch {
                // The toggle row is added only when protection is enabled and some row survived
                // the filter, and it copies the checked state of the remembered toggle. An empty
                // cart gets no toggle.
                if (orderProtectionRepository.isEnabled && cartItems.isNotEmpty()) {
                    cartItems.addAsFirst(
                        createToggleItem(
                            toggleItem?.isChecked.orFalse()
                        )
                    )
                }
                // With nothing to show, a single EmptyItem row is added, so the emitted list is
                // never empty.
                if (cartItems.isEmpty()) cartItems.add(CartViewItem.EmptyItem)
                else {
                    // the route item is always moved to the end of the list
                    val routeItem = cartItems.withIndex().lastOrNull { it.value is CartViewItem.RouteItem }
                    if (routeItem != null) {
                        cartItems.removeAt(routeItem.index)
                        cartItems.add(routeItem.value)
                    }
                }
                val cartItemsProducts = cartItems.filterIsInstance<CartViewItem.Product>()
                // This is a set difference, new ids minus previous ids, so it holds only ids just
                // added and a removal alone leaves it empty. Example: previous {A, B} and now {A,
                // C} gives {C}; now {A} gives an empty set.
                val difference = (cartItemsProducts.map { it.cartItem.product.id }.toSet() - previousProductsList.map { it.cartItem.product.id }.toSet())
                if (difference.isNotEmpty() && orderProtectionRepository.isEnabled) itemsTransactionsForRouteLiveData.value = ItemsTransactionsStatesForRoute.ProductAddedOrDeleted
                // The snapshot is replaced on every rebuild, even when protection is disabled, so
                // the next comparison is always against the latest list.
                previousProductsList.clear()
                previousProductsList.addAll(cartItemsProducts)
            }
        }
    }

    // On success, the route line item is added only if shouldGetRouteAsProductUseCase approves for
    // this request kind and the current toggle state. On failure, the exception goes to
    // routeProtectionQuoteLiveDataFailure.
    fun getRouteProtectionQuote(isUserRequest: Boolean) {
        viewModelScope.launch {
            when (val result = fetchProtectionQuoteWithIconUseCase()) {
                is ObjectResult.Success -> {
                    if (shouldGetRouteAsProductUseCase(
                            isUserRequest,
                            toggleItem?.isChecked.orFalse()
                        )) {
                        getRouteAsProduct(result.data)
                    }
                }
                is ObjectResult.Failure -> routeProtectionQuoteLiveDataFailure.value = result.exception
            }
        }
    }

    // The quote id is recorded before the line item is added, so it stays set even if the add then
    // fails.
    private suspend fun getRouteAsProduct(routeProtection: RouteProtectionQuoteResultAndIcon) {
        val routeAsProduct = orderProtectionUseCases.findRouteAsProduct(routeProtection)
        routeProtectionQuoteId = routeProtection.routeProtectionQuoteResult.id
        addRouteItem(routeAsProduct)
    }

    // Turning the toggle on requests a fresh quote as a user request, and turning it off removes
    // the existing route row.
    fun getRouteProtectionItem(isActive: Boolean) {
        if (isActive) getRouteProtectionQuote(true)
        else removeRouteProtectionItem()
    }

    private fun removeRouteProtectionItem() {
        // Does nothing when no route row is shown.
        val item = productsLiveData.value?.filterIsInstance<CartViewItem.RouteItem>()?.firstOrNull() ?: return
        // Removes the route row through onRemoveItemClicked, passing its index in the view list;
        // that call also unchecks the toggle row.
        productsLiveData.value?.let { onRemoveItemClicked(item.item, it.indexOf(item)) }
    }

    // On success, any route row already shown is deleted first, so a new quote replaces it rather
    // than adding a second one. The toggle row is then marked checked and clickable, and the new
    // item is added.
    private suspend fun addRouteItem(item: ObjectResult<CartItem>) {
        when (item) {
            is ObjectResult.Failure -> routeProtectionQuoteLiveDataFailure.value = item.exception
            is ObjectResult.Success -> {
                productsLiveData.value?.filterIsInstance<CartViewItem.RouteItem>()?.firstOrNull()?.let {
                    orderProtectionUseCases.deleteFromProducts(it.item)
                }
                // The toggle is taken from the current view rows, so toggleItem becomes null when
                // no toggle row is shown.
                toggleItem = getOrderProtectionToggle()?.also {
                    it.isChecked = true
                    it.isClickable = true
                }
                orderProtectionUseCases.addRouteAsProduct(item.data)
                // Sends the view rows as they stand right after the add call.
                itemsTransactionsForRouteLiveData.value = ItemsTransactionsStatesForRoute.RouteAdded(productsLiveData.value.orEmpty())
            }
        }
    }

    fun disableRouteItem() {
        // Snapshot taken before the route row removal starts; this same snapshot is what gets
        // posted at the end.
        val newList = productsLiveData.value?.toMutableList()
        toggleItem = getOrderProtectionToggle()?.also {
            it.isChecked = false
            it.isClickable = false
        }
        removeRouteProtectionItem()
        productsLiveData.postValue(newList)
    }

    fun deleteItem() {
        toggleItem = getOrderProtectionToggle()?.also {
            // Exactly one product row unchecks the toggle; otherwise it keeps its state. Example:
            // two products with a checked toggle stay checked and post ProductAddedOrDeleted; one
            // product unchecks it and nothing is posted.
            it.isChecked = if (productsLiveData.value?.count { it is CartViewItem.Product } == 1) false else toggleItem?.isChecked.orFalse()
        }
        if (toggleItem?.isChecked.orFalse()) itemsTransactionsForRouteLiveData.value = ItemsTransactionsStatesForRoute.ProductAddedOrDeleted
    }

    fun onCheckoutBeingThrottledChanged(isCheckoutBeingThrottled: Boolean) {
        // Compares with the flag of the last posted pair, so a repeated state posts nothing. A
        // null current value always differs, so the first call always posts.
        if (showQueueDialogInfoLiveData.value?.first != isCheckoutBeingThrottled) {
            showQueueDialogInfoLiveData.postValue(Pair(isCheckoutBeingThrottled, getCartVariantImages()))
        }
    }

    fun checkout() {
        analyticsHelper.logCheckoutCreated(cartRepository, checkoutRepository)
        // When store pickup is enabled, the view is asked for a shipping choice first; otherwise
        // checkout starts at once.
        if (storeLocatorRepository.isStorePickupEnabled) {
            showShippingOptionsLiveEvent.call()
        } else {
            performCheckout()
        }
    }

    fun checkoutWithShopPay() {
        analyticsHelper.logCheckoutCreated(cartRepository, checkoutRepository)
        // Skips shipping selection, checkout creation and the sign-in check, going straight to the
        // Shop Pay destination.
        postStartCheckout(PaymentType.SHOP_PAY)
    }

    fun applyDiscount(code: String) {
        loadingLiveData.postValue(true)
        job = viewModelScope.launch {
            try {
                checkoutRepository.applyDiscount(code)
            } catch (e: UserException) {
                // A UserException becomes a discount error message, any other exception goes
                // through onError, and the finally block clears loading in every case.
                handleDiscountUserException(e)
            } catch (e: Exception) {
                onError(e)
            } finally {
                loadingLiveData.postValue(false)
            }
        }
    }

    fun removeDiscount(codeToRemove: String) {
        loadingLiveData.postValue(true)
        job = viewModelScope.launch {
            try {
                // Unlike applyDiscount, a UserException here is not turned into a discount
                // message; it falls to onError, which maps it to the generic error.
                checkoutRepository.removeDiscount(codeToRemove)
            } catch (e: Exception) {
                onError(e)
            } finally {
                loadingLiveData.postValue(false)
            }
        }
    }

    fun applyGiftCard(
        giftCardNumber: String,
        giftCardPin: String,
    ) {
        loadingLiveData.postValue(true)
        job = viewModelScope.launch {
            try {
                checkoutRepository.applyGiftCard(giftCardNumber, giftCardPin)
            } catch (e: UserException) {
                // User-facing failures are shown with a gift-card default message rather than
                // through onError.
                giftCardErrorLiveData.postValue(
                    e.errorMessage(
                        resourceRepository,
                        R.string.common_error_generic_gift_card
                    )
                )
            } catch (e: Exception) {
                onError(e)
            } finally {
                loadingLiveData.postValue(false)
            }
        }
    }

    fun cartClosed() {
        analyticsHelper.logCartClosed(cartRepository)
    }

    fun paymentMethodSelected(paymentType: PaymentType) {
        // Logs only when a checkout exists, then continues to the sign-in check either way.
        checkoutRepository.checkout?.let {
            analyticsHelper.logCheckoutCreatedV2(
                it,
                CheckoutType.getFromPaymentType(paymentType)
            )
        }
        checkIfSignInIsRequired(paymentType)
    }

    fun userSignedIn(paymentType: PaymentType) {
        // Re-runs the sign-in check after login; if shouldSignIn still reports true, the login
        // event is posted again.
        checkIfSignInIsRequired(paymentType)
    }

    // Not called from within this class. It sets the toolbar text resource and, when the gift
    // engine is enabled, posts the banner image.
    fun setup() {
        toolbarTextLiveData.value = shopifyStoreRepository.myCartRes
        setupGiftEngine()
    }

    fun shippingOptionSelected(shippingSelection: ShippingSelection) {
        when (shippingSelection) {
            // Clears any chosen store and its shipping-address checkout, resets cart item store
            // data with null, then starts checkout. An error mentioning a reduction code becomes
            // the invalid coupon message.
            ShippingSelection.SHIP_TO_ME -> {
                viewModelScope.launch {
                    try {
                        clearPreviousStoreSelection()
                        storeLocatorRepository.updateCartItems(null)
                        // performCheckout launches its own coroutine and catches its own errors,
                        // so the catch below only sees failures from the two store calls above.
                        performCheckout()
                    } catch (e: Exception) {
                        logger.logError(Logger.getTAG(this@CartViewModel), e.message, e)
                        checkForReductionCodeAndHandleException(e)
                    }
                }
            }

            ShippingSelection.SHIP_TO_STORE -> {
                showStoreLocatorLiveEvent.call()
            }

            else -> {
                // no-op
            }
        }
    }

    // Example: with products present, discounts off and gift cards on, the discount layout is
    // visible but shows only the gift card button. A list holding only toggle, route or gift rows
    // hides both layouts.
    fun manageButtonsVisibility() {
        val hasProducts = productsLiveData.value?.any { it is CartViewItem.Product }.orFalse()
        val areDiscountsEnabled = showDiscountAndGiftCardsUseCase.areDiscountsEnabled()
        val areGiftCardsEnabled = showDiscountAndGiftCardsUseCase.areGiftCardsEnabled()

        discountLayoutVisibilityLiveData.value = hasProducts && (areDiscountsEnabled || areGiftCardsEnabled)
        checkoutLayoutVisibilityLiveData.value = hasProducts
        showDiscountButtonLiveData.value = areDiscountsEnabled
        showGiftCardButtonLiveData.value = areGiftCardsEnabled
    }

    private fun checkForReductionCodeAndHandleException(exception: Exception) {
        if (hasReductionCodeMessage(exception)) {
            // Replaces a reduction-code failure with the invalid coupon resource; anything else
            // follows onError.
            handleDiscountUserException(UserException(null, R.string.error_message_coupon_code_invalid))
        } else {
            onError(exception)
        }
    }

    fun onProductVariantClicked(product: Storefront.Product, variantId: String?) {
        // Finds the raw cart item matching the product and variant id; when none matches, nothing
        // is posted.
        val item = cartRepository.productsLiveData.value?.find { it.equals(product, variantId) }
            ?: return

        showQuickUpdateLiveEvent.postValue(item)
    }

    fun performCheckout() {
        loadingLiveData.postValue(true)
        job = viewModelScope.launch {
            try {
                // Example: with a quote id present but the toggle unchecked, variables is null and
                // no quote id is sent.
                val variables = routeProtectionQuoteId?.takeIf { toggleItem?.isChecked.orFalse() }?.let { hashMapOf("__quote_id" to it) }
                val checkout = checkoutRepository.checkout(variablesExtra = variables)
                // The payment options, not the checkout itself, decide between a payment picker
                // and a direct start.
                checkCheckoutOptions(checkout)
            } catch (e: Exception) {
                onError(e)
            } finally {
                loadingLiveData.postValue(false)
            }
        }
    }

    fun onGiftWithPurchaseBannerClicked() {
        showGiftWithPurchaseDialogLiveData.postValue(true)
    }

    fun onBackPressed() {
        when {
            // Back is allowed whenever the throttle flag is false or not yet set; while throttled,
            // the press is ignored.
            isCheckoutBeingThrottledLiveData.value != true -> {
                onBackPressedLiveEvent.call()
            }
        }
    }

    fun cancelThrottle() {
        // Stops the repository's checkout creation and cancels only the last tracked job.
        checkoutRepository.cancelCheckoutCreation()
        job?.cancel()
    }

    fun onRemoveItemClicked(item: CartItem, adapterPos: Int) {
        loadingLiveData.postValue(true)

        viewModelScope.launch {
            // Unchecks the toggle row before removal. Only a UserException gets a message, through
            // the discount handler, and the removed position is published after removeItem
            // returns.
            toggleItem = getOrderProtectionToggle()?.also { it.isChecked = false }
            cartRepository.removeItem(item, getDiscountExceptionHandler())
            onRemovedItemLiveData.value = adapterPos
            loadingLiveData.postValue(false)
        }
    }

    fun onFavoriteItemClicked(pos: Int) {
        // pos indexes the repository's raw item list, and an out-of-range position does nothing.
        // The item's current favourite flag decides between remove and add.
        cartRepository.productsLiveData.value
            ?.getOrNull(pos)
            ?.let { cartItem ->
                when (cartItem.isFavorited) {
                    true -> removeFromWishlist(cartItem, pos)
                    false -> addToWishlist(cartItem, pos)
                }
            }
    }

    private fun addToWishlist(cartItem: CartItem, cartItemIndex: Int) {
        // With multiple wishlists the view picks the list, so nothing changes locally here; with a
        // single list the add happens directly.
        when (wishlistRepository.supportsMultiWishlist) {
            true -> {
                showWishlistAddSelectorDialogLiveData.postValue(
                    AddToWishlistParameter(
                        product = cartItem.product,
                        rawId = rawIdHelper.rawId(cartItem.variant),
                        addType = WishlistAddType.cart
                    )
                )
            }
            false -> addToSingleWishlist(cartItem, cartItemIndex)
        }
    }

    private fun addToSingleWishlist(cartItem: CartItem, cartItemIndex: Int) {
        // The flag is set before the network call, so the row can show the new state at once. On
        // failure it is recomputed from the repository's lists, and the row is refreshed either
        // way.
        cartItem.isFavorited = true

        viewModelScope.launch {
            val rawId = rawIdHelper.rawId(cartItem.variant)
            try {
                wishlistRepository.addVariantToSingleWishlist(rawId, cartItem.product)
                refreshProductAtIndexLiveEvent.value = cartItemIndex
            } catch (e: Exception) {
                cartItem.isFavorited = wishlistRepository.isProductInAnyList(rawId = rawId)
                refreshProductAtIndexLiveEvent.value = cartItemIndex
            }
        }
    }

    private fun removeFromWishlist(cartItem: CartItem, cartItemIndex: Int) {
        val rawId = rawIdHelper.rawId(cartItem.variant)
        val wishlists = wishlistRepository.getWishlistsForProduct(rawId = rawId)

        // When exactly one list contains the item, it is removed from that list directly, with the
        // same early flag change and rollback as adding. Zero or several lists open the selector
        // dialog instead.
        if (wishlists.size == 1) {
            cartItem.isFavorited = false
            viewModelScope.launch {
                try {
                    wishlistRepository.removeVariantFromWishlist(
                        wishlists.first().listId,
                        rawId,
                        cartItem.product
                    )
                    refreshProductAtIndexLiveEvent.value = cartItemIndex
                } catch (e: Exception) {
                    cartItem.isFavorited = wishlistRepository.isProductInAnyList(rawId = rawId)
                    refreshProductAtIndexLiveEvent.value = cartItemIndex
                }
            }
        } else {
            showWishlistRemoveSelectorDialogLiveData.postValue(
                RemoveFromWishlistParameter(
                    product = cartItem.product,
                    rawId = rawId
                )
            )
        }
    }

    fun onDiscountCodeClicked() {
        // Posts an empty list when there is no checkout.
        showDiscountCodeDialogLiveEvent.value =
            checkoutRepository.checkout?.getApplicableDiscountCodes().orEmpty()
    }

    fun updateFavorites() {
        // With the wishlist off, only the swipe button flag is refreshed.
        if (!wishlistRepository.isWishlistEnabled) {
            setupSwipeButtons()
            return
        }
        loadingLiveData.postValue(true)
        viewModelScope.launch {
            try {
                wishlistRepository.getWishlistCache()
            } catch (e: Exception) {
                // A failed cache load is logged and the steps below still run with whatever the
                // repository holds.
                logger.logError("${Logger.getTAG(this@CartViewModel)} @getWishlistCache", e.message, e)
            }
            setupAddItemsFromFavorites()
            // Recomputes every raw item's favourite flag from list membership, replacing any
            // earlier flag values.
            cartRepository.productsLiveData.value?.forEach { item ->
                item.isFavorited = wishlistRepository.isProductInAnyList(
                    rawId = rawIdHelper.rawId(item.variant)
                )
            }
            setupSwipeButtons()
            loadingLiveData.postValue(false)
        }
    }

    fun increaseItemCount(cartItem: CartItem) {
        loadingLiveData.postValue(true)

        viewModelScope.launch {
            // The analytics source and type mark this as a quantity increase from the cart. Only
            // UserException failures produce a message, through the discount handler.
            cartRepository.addItemCount(
                cartItem,
                CartAnalyticsParams(CartAddSource.cart_increase_quantity, CartAddType.cart_add),
                getDiscountExceptionHandler()
            )
            loadingLiveData.postValue(false)
        }
    }

    fun decreaseItemCount(cartItem: CartItem) {
        loadingLiveData.postValue(true)

        viewModelScope.launch {
            cartRepository.decreaseItemCount(cartItem, getDiscountExceptionHandler())
            loadingLiveData.postValue(false)
        }
    }

    internal fun handleDiscountUserException(userException: UserException) {
        // Resolves the exception's message through the resource repository and posts it as the
        // discount error.
        discountErrorLiveData.postValue(userException.errorMessage(resourceRepository))
    }

    private fun hasReductionCodeMessage(exception: Exception): Boolean {
        // A case-insensitive substring test; a null message gives false.
        return exception.message?.contains(
            "Reduction code",
            ignoreCase = true
        ) == true
    }

    private fun getDiscountExceptionHandler(): CoroutineExceptionHandler {
        // A new handler is made for each call. A UserException becomes a discount error, and any
        // other throwable reaching this handler is dropped without a message.
        return CoroutineExceptionHandler { _, throwable ->
            if (throwable is UserException) {
                handleDiscountUserException(throwable)
            }
        }
    }

    private fun getGiftCardMessage(): LiveData<String?> {
        // Locale.ROOT keeps the upper-casing the same whatever the device locale, and null
        // messages stay null.
        return checkoutRepository.giftCardMessageLiveData.map { it?.uppercase(Locale.ROOT) }
    }

    private fun checkCheckoutOptions(checkout: Checkout) {
        val paymentOptions = checkoutRoutingRepository.checkoutOptions
        // More than one checkoutOptions entry posts paymentOptions, a different property from the
        // list counted here. Exactly one entry with a payment type logs and continues to the
        // sign-in check. No entries, or one without a type, does nothing.
        if (paymentOptions.size > 1) {
            showPaymentOptionsLiveEvent.postValue(checkoutRoutingRepository.paymentOptions)
        } else if (paymentOptions.firstOrNull()?.paymentType != null) {
            paymentOptions.firstOrNull()?.paymentType?.let { paymentType ->
                analyticsHelper.logCheckoutCreatedV2(
                    checkout,
                    CheckoutType.getFromPaymentType(paymentType)
                )
                checkIfSignInIsRequired(paymentType)
            }
        }
    }

    private fun checkIfSignInIsRequired(paymentType: PaymentType) {
        // Posts the login event with the payment type when the routing repository requires
        // sign-in; otherwise it resolves the checkout destination.
        if (checkoutRoutingRepository.shouldSignIn) {
            startLoginLiveEvent.postValue(paymentType)
        } else {
            postStartCheckout(paymentType)
        }
    }

    private fun postStartCheckout(paymentType: PaymentType) {
        // The destination use case is called inside a coroutine, and its result is posted as the
        // checkout event.
        viewModelScope.launch {
            startCheckoutLiveEvent.postValue(getCheckoutDestinationUseCase(paymentType))
        }
    }

    private fun isVariantInvalidException(exception: Exception): Boolean {
        // A whole-message match that ignores case, unlike the substring test used for reduction
        // codes.
        return exception.message?.equals("Variant is invalid", ignoreCase = true).orFalse()
    }

    private fun onError(exception: Exception) {
        // Checkout creation errors are logged under their own tag and all others under a fixed
        // tag. Logging happens before the cart reload and before the resource id is posted.
        when (exception) {
            is CheckoutCreationException -> logger.logError(
                exception.tag,
                exception.localizedMessage,
                exception
            )
            else -> logger.logError(
                "Checkout Creation",
                exception.localizedMessage,
                exception
            )
        }
        if (isVariantInvalidException(exception)) {
            viewModelScope.launch {
                cartRepository.initCart()
            }
        }

        checkoutCreationErrorLiveData.postValue(
            when {
                // Cases are checked in order, so an invalid-variant message wins over a generic
                // type. Example: a GenericException whose message is "variant is invalid" maps to
                // cart_order_creation_issue, not the generic error. An unmatched exception posts
                // null.
                exception is CheckoutCreationException.CheckoutThrottleTimedOut ||
                        exception is CheckoutCreationException.CheckoutThrottleQueueFailure -> R.string.error_message_checkout_timed_out
                exception is CheckoutCreationException.NetworkUnreachableException -> R.string.error_message_network_unreachable
                isVariantInvalidException(exception) -> R.string.cart_order_creation_issue
                exception is CheckoutCreationException.GenericException || exception is UserException ||
                        exception is CheckoutCreationException.CheckoutThrottleQueueTokenNotFound -> R.string.error_message_generic
                else -> null
            }
        )
    }

    private fun setupLoyaltyRewards() {
        // When the theme hides the icon, the button stays false and canRedeemRewardsLiveData is
        // never observed.
        if (belvirexConfiguration.themeOptions?.hideCheckoutLoyaltyIcon == true) {
            showMyRewardsButtonLiveEvent.value = false
        } else {
            showMyRewardsButtonLiveEvent.addSource(loyaltyRepository.canRedeemRewardsLiveData) {
                // The previous value is read before it is overwritten below, which is what lets
                // the check detect a change from false to true. An unset value counts as false, so
                // the first true also triggers the check.
                val previousValue = showMyRewardsButtonLiveEvent.value.orFalse()
                if (it && !previousValue) {
                    // only force a redemption confirmation if it's turning from false to true
                    loyaltyRepository.checkRedemption()
                }
                showMyRewardsButtonLiveEvent.value = it
            }
        }
    }

    private fun setupGiftEngine() {
        if (giftEngineRepository.isEnabled) {
            giftEngineRepository.getCartBannerImageUrl()?.let {
                showGiftWithPurchaseBannerLiveData.postValue(it)
            }
        }
    }

    private fun setupAddItemsFromFavorites() {
        // The favourites count is fetched only when the theme flag, the wishlist and login all
        // allow it. Otherwise the two favourites events keep their earlier values.
        val orderAddFavoritesEnabled = belvirexConfiguration.themeOptions?.isAddFavoritedFromCartEnabled.orTrue()
        val wishlistEnabled = wishlistRepository.isWishlistEnabled
        val userLoggedIn = userRepository.isUserLoggedIn
        if (orderAddFavoritesEnabled && wishlistEnabled && userLoggedIn) {
            getFavoritesInfo()
        }
    }

    // Public, and also reached through setupAddItemsFromFavorites. A zero count posts false and a
    // quantity of 0.
    fun getFavoritesInfo() {
        val numberOfAllFavoriteItems  = wishlistRepository.getAllFavoriteVariantIds().size
        showAddItemsFromFavLiveEvent.value = numberOfAllFavoriteItems > 0
        favItemsQuantityLiveEvent.value = numberOfAllFavoriteItems
    }

    private fun setupSwipeButtons() {
        val favoriteSwipeEnabled = belvirexConfiguration.themeOptions?.isFavoriteSwipeInCartEnable.orTrue()
        val wishlistEnabled = wishlistRepository.isWishlistEnabled
        val userLoggedIn = userRepository.isUserLoggedIn
        // All three conditions must hold. postValue lets this run from any thread.
        showFavoriteSwipeButtonLiveEvent.postValue(favoriteSwipeEnabled && wishlistEnabled && userLoggedIn)
    }

    // Returns the first toggle row in the current view list, or null when the list is unset or has
    // no toggle row.
    private fun getOrderProtectionToggle(): CartViewItem.OrderProtectionToggle? = productsLiveData.value?.filterIsInstance<CartViewItem.OrderProtectionToggle>()?.firstOrNull()

    private suspend fun clearPreviousStoreSelection() {
        // Acts only when a store was chosen; the checkout is cleared only if it already carries a
        // shipping address.
        if (storeLocatorRepository.hasSelectedStore) {
            storeLocatorRepository.updateSelectedStore(null)
            if (checkoutRepository.checkout?.shippingAddress != null) {
                checkoutRepository.clear()
            }
        }
    }

    private fun createToggleItem(
        isChecked: Boolean,
    ): CartViewItem.OrderProtectionToggle {
        // The second constructor argument is always true; only the checked state varies.
        return CartViewItem.OrderProtectionToggle(isChecked, true)
    }
}
