package co.belvirex.commonuicompose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

@Composable
fun CheckoutShippingChargeSelectionCard(
    modifier: Modifier = Modifier,
    leadingText: String,
    trailingText: String
) {
    BelvirexCard(
        modifier = modifier
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = BelvirexTheme.spacing.margin),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription makes screen readers skip this icon as decorative.
            Icon(
                modifier = Modifier.size(BelvirexTheme.dimensions.icons.medium),
                painter = painterResource(R.drawable.ic_checkmark),
                contentDescription = null
            )
            DynamicCardLineOption(
                modifier = modifier,
                title = R.string.checkout_duties,
                leading =  { CheckoutShippingChargeLeading(leadingText) },
                trailing =  { CheckoutShippingChargeTrailing(trailingText) },
            )
        }
    }
}

@Composable
fun CheckoutPaymentCard(
    modifier: Modifier = Modifier,
    @DrawableRes cardProviderBranding: Int,
    cardCheckDigits: String,
    cardExpDate: String,
    isSameBillingAddress: Boolean,
    onClick: () -> Unit
) {
    BelvirexCard(
        modifier = modifier,
    ) {
        // The trailing slot is left empty, so this row only shows the card details.
        DynamicCardLineOption(
            title = R.string.checkout_payment,
            leading = {
                CheckoutPaymentDetails(
                    cardProviderBranding = cardProviderBranding,
                    cardCheckDigits = cardCheckDigits,
                    cardExpiryDate = cardExpDate
                )
            },
            trailing = {}
        )
        Divider()
        // The state is seeded from isSameBillingAddress only on first composition, because
        // remember has no key; later changes to that parameter do not reset it.
        val checkbox = remember { mutableStateOf(isSameBillingAddress) }
        // Unchecking the box swaps it for the payment action row, so the checkbox is no longer
        // shown for as long as this state lives.
        if (!checkbox.value) {
            DynamicCardLineOption(
                leading = {},
                trailing = {
                    CheckoutPaymentAction(
                        onClick = { onClick.invoke() }
                    )
                }
            )
        } else {
            val isChecked by checkbox
            CheckboxOption(
                isChecked = isChecked,
                onCheckChanged = remember(checkbox) { { checked: Boolean -> checkbox.value = checked } },
                stringResId = R.string.common_billing_address
            )
        }
    }
}
