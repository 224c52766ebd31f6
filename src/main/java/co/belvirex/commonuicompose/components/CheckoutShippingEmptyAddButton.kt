package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import co.belvirex.commonuicompose.R

/**
 * "Add" text button shown in the empty shipping card. Label `checkout_add`.
 */
@Composable
internal fun CheckoutShippingEmptyAddButton(onClick: () -> Unit) {
    // Shares checkout_add with CheckoutPaymentAddButton, so changing that string relabels both
    // buttons.
    BelvirexTextButton(
        text = stringResource(R.string.checkout_add),
        onClick = onClick,
    )
}
