/*
 * Compose cart screen driven by CartViewModel. One LaunchedEffect calls setup and connects the
 * model's events to follow-up calls on the model, to the checkout callback and to local dialog
 * state. The LazyColumn then draws rows, discount controls and checkout from LiveData read through
 * state(). Order protection runs as a loop between screen and model: product changes ask for a new
 * quote, a failed quote disables the Route row, and removal events lead to deleteItem.
 */
package co.belvirex.app.cart.modules.cart

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import co.belvirex.app.R
import co.belvirex.app.cart.utils.adapters.CartViewItem
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.state
import co.belvirex.app.utils.sealeds.CheckoutNavigation
import co.belvirex.commonui.customviews.CopyToClipboardClickAction
import co.belvirex.commonui.customviews.CopyToClipboardView
import co.belvirex.commonui.enums.PaymentType
import co.belvirex.commonuicompose.components.BelvirexTextButton
import co.belvirex.commonuicompose.components.CheckboxOption
import co.belvirex.commonuicompose.components.MediumButton

/** The cart: CartViewModel's rows with their count buttons, the discount codes, the subtotal and checkout. */
@Composable
internal fun CartScreen(onCheckout: (CheckoutNavigation?) -> Unit) {
    // The initializer scopes CartViewModel to the current ViewModelStoreOwner, here the navigation
    // entry, so the model outlives recompositions.
    val viewModel = viewModel { CartViewModel() }
    val owner = LocalLifecycleOwner.current
    // Non-null while the payment choice dialog is up; picking an option or dismissing resets it.
    var paymentOptions by remember { mutableStateOf<List<PaymentType>?>(null) }
    // The error of the latest discount attempt only: an apply clears it.
    var discountError by remember { mutableStateOf<String?>(null) }
    // Keyed on the model, so setup and the observers run once per model instance. The observers
    // follow the owner's lifecycle and are removed when it is destroyed.
    LaunchedEffect(viewModel) {
        viewModel.setup()
        // Each new product list makes the model work out again which buttons show.
        viewModel.productsLiveData.observe(owner) { viewModel.manageButtonsVisibility() }
        viewModel.startCheckoutLiveEvent.observe(owner, onCheckout)
        viewModel.showPaymentOptionsLiveEvent.observe(owner) { paymentOptions = it }
        viewModel.discountErrorLiveData.observe(owner) { discountError = it }
        // The view's part of order protection: a new quote when the products change, the toggle kept right after a removal.
        viewModel.itemsTransactionsForRouteLiveData.observe(owner) {
            // Only ProductAddedOrDeleted asks for a quote, passing false; other states are ignored
            // here.
            if (it == ItemsTransactionsStatesForRoute.ProductAddedOrDeleted) viewModel.getRouteProtectionQuote(false)
        }
        viewModel.onRemovedItemLiveData.observe(owner) { viewModel.deleteItem() }
        viewModel.routeProtectionQuoteLiveDataFailure.observe(owner) { viewModel.disableRouteItem() }
    }
    // Drives both the list and the Route check below.
    val rows by viewModel.productsLiveData.state()
    // As a checkbox bound to the toggle row: the model's untick while a Route line stays goes on as the user's untick.
    val untickedOverRoute = rows.orEmpty().run { any { it is CartViewItem.RouteItem } && any { it is CartViewItem.OrderProtectionToggle && !it.isChecked } }
    // Keyed on the Boolean, so the call fires once when the state becomes true, and again only
    // after it has gone false and back to true.
    LaunchedEffect(untickedOverRoute) { if (untickedOverRoute) viewModel.getRouteProtectionItem(false) }
    val codes by viewModel.discountCodesLiveData.state()
    val subtotal by viewModel.finalSubtotalLiveData.state()
    val checkoutError by viewModel.checkoutCreationErrorLiveData.state()
    val showDiscount by viewModel.discountLayoutVisibilityLiveData.state()
    val showCheckout by viewModel.checkoutLayoutVisibilityLiveData.state()
    var code by remember { mutableStateOf("") }

    // Each option closes the dialog before reporting the choice; the dialog has no confirm action.
    paymentOptions?.let { options ->
        AlertDialog(onDismissRequest = { paymentOptions = null }, confirmButton = {}, text = {
            Column { options.forEach { type -> BelvirexTextButton(text = type.name) { paymentOptions = null; viewModel.paymentMethodSelected(type) } } }
        })
    }
    LazyColumn(Modifier.fillMaxSize().padding(16.dp)) {
        // Only product rows get count controls. The toggle gets no change handler when its row is
        // not clickable.
        items(rows.orEmpty()) { row ->
            when (row) {
                is CartViewItem.Product -> ProductRow(row.cartItem, viewModel)
                is CartViewItem.GWPItem -> Text(stringResource(R.string.cart_free_gift, row.cartItem.product.title.orEmpty()))
                is CartViewItem.RouteItem -> Text(row.item.product.title.orEmpty())
                is CartViewItem.OrderProtectionToggle -> CheckboxOption(
                    checked = row.isChecked, onCheckedChange = viewModel::getRouteProtectionItem.takeIf { row.isClickable }, text = R.string.cart_order_protection
                )
                CartViewItem.EmptyItem -> Text(stringResource(R.string.cart_empty))
            }
        }
        // These flags are nullable, so only an explicit true shows the section; before the first
        // value it stays hidden.
        if (showDiscount == true) item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(code, { code = it }, Modifier.weight(1f), label = { Text(stringResource(R.string.cart_discount_code)) },
                    isError = discountError != null, supportingText = discountError?.let { { Text(it) } }, singleLine = true)
                // Surrounding spaces are trimmed from the code before it is applied.
                BelvirexTextButton(text = stringResource(R.string.cart_apply)) { discountError = null; viewModel.applyDiscount(code.trim()) }
            }
            codes.orEmpty().forEach { applied ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    DiscountCodeLabel(applied)
                    BelvirexTextButton(text = stringResource(R.string.cart_remove)) { viewModel.removeDiscount(applied) }
                }
            }
        }
        if (showCheckout == true) item {
            subtotal?.let { Text(stringResource(R.string.checkout_subtotal) + " " + it) }
            // checkoutError holds a string resource id, resolved here.
            checkoutError?.let { Text(stringResource(it)) }
            MediumButton(icon = null, text = stringResource(R.string.cart_checkout), onClick = viewModel::checkout)
        }
    }
}

@Composable
private fun ProductRow(item: CartItem, viewModel: CartViewModel) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            // Falls back to the variant's title when the product has none.
            Text(item.product.title ?: item.variant.title.orEmpty())
            // Example: count 2 at 19.99 USD reads "2 × 19.99 USD"; a missing price leaves those
            // parts blank.
            Text("${item.count} × ${item.variant.price?.amount.orEmpty()} ${item.variant.price?.currencyCode ?: ""}")
        }
        BelvirexTextButton(text = "−") { viewModel.decreaseItemCount(item) }
        BelvirexTextButton(text = "+") { viewModel.increaseItemCount(item) }
        // The index is the row's position in the whole list, toggle and Route rows included. It is
        // found by equality with a new Product wrapper, and indexOf gives -1 when no row is equal.
        BelvirexTextButton(text = stringResource(R.string.cart_remove)) { viewModel.onRemoveItemClicked(item, viewModel.productsLiveData.value.orEmpty().indexOf(CartViewItem.Product(item))) }
    }
}

// An applied discount code as CopyToClipboardView's label: a click copies the code.
@Composable
internal fun DiscountCodeLabel(code: String) = AndroidView({ CopyToClipboardView(it) }, update = { view ->
    view.binding.textToCopyLabel.text = code
    view.setOnClickListener { CopyToClipboardClickAction({}, view).invoke() }
})
