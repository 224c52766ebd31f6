package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

/**
 * Stacks every checkout card with fixed sample values. verticalScroll is needed because the
 * stacked cards can be taller than the screen; without it the lower cards could not be reached.
 */
internal val CheckoutCardsContent: @Composable () -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.grid.medium),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CheckoutShippingCard(
            address = "Jordan Sample",
            city = "100 Example Street",
            state = "Springfield, ZZ 00000",
            shipMethod = "Free 2-day shipping",
            additionalFees = "International duties fee",
        )

        // The empty onClick lambdas here and below make taps do nothing.
        CheckoutShippingEmptyCard(
            onClick = { },
        )

        CheckoutShipToStoreCard(
            storeName = "Example Outlet Plaza",
            labelRes = R.string.checkout_ship_to_store,
            labelColor = BelvirexTheme.colors.stateColors.positive,
            onClick = { },
        )

        CheckoutPaymentCard(
            creditCardRes = R.drawable.ic_visa,
            lastFour = "4242",
            expiryDate = "09/2022",
            selectable = false,
            onClick = { },
        )

        // Same card as above but with selectable = true, so both selection states show side by
        // side.
        CheckoutPaymentCard(
            creditCardRes = R.drawable.ic_visa,
            lastFour = "4242",
            expiryDate = "09/2022",
            selectable = true,
            onClick = { },
        )

        PaymentProviderCard(
            labelRes = R.drawable.ic_paypal_logo,
        )

        CheckoutSubscriptionFrequencyCard(
            subscriptionInterval = 2,
            subscriptionIntervalType = "Weeks",
            onClick = { },
        )

        CheckoutShippingChargeSelectionCard(
            title = "No additional fees on delivery",
            amount = "$29.97",
        )

        // The sample totals agree: 104.96 subtotal - 22.99 discounts + 9.97 tax + free shipping =
        // 91.94.
        OrderSummary(
            subtotal = "$104.96",
            shippingAmount = "Free",
            taxAmount = "$9.97",
            discountsTotal = "-$22.99",
            couponLabel = "MARCH20",
            checkoutStepIndex = 3,
            total = "$91.94",
            items = listOf(
                Product(value = "One"),
                Product(value = "Two")
            ),
            onSummaryClick = { },
        )
    }
}
