package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import co.belvirex.commonuicompose.R

/**
 * "Add" text button shown in the payment card.
 */
@Composable
internal fun CheckoutPaymentAddButton(onClick: () -> Unit) {
    // The label comes from checkout_add, which the empty shipping card's button also uses.
    BelvirexTextButton(
        text = stringResource(R.string.checkout_add),
        onClick = onClick,
    )
}
