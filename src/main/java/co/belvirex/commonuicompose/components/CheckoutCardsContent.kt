/*
 * Stacks the checkout card variants in one centred column, spaced by the theme's medium grid gap
 * and filled with hard-coded sample data. verticalScroll with rememberScrollState lets the tall
 * stack scroll and keeps its scroll position across recompositions. Every click handler in it is
 * an empty lambda, so taps do nothing.
 */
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

internal val CheckoutCardsContent: @Composable () -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.grid.medium),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Filled shipping card: the address lines plus the chosen shipping method and an extra fee
        // label.
        CheckoutShippingCard(
            name = "Jordan Sample",
            street = "100 Example Street",
            state = "Springfield, ZZ 00000",
            shippingOption = "Free 2-day shipping",
            feeOption = "International duties fee",
        )

        // Empty variant of the shipping card, given only a click handler and no address data.
        CheckoutShippingEmptyCard(
            onClick = { },
        )

        // The tag text comes from a string resource, and its colour comes from the theme's
        // positive state colour.
        CheckoutShipToStoreCard(
            mainText = "Example Outlet Plaza",
            tagText = R.string.checkout_ship_to_store,
            tagColor = BelvirexTheme.colors.stateColors.positive,
            onClick = { },
        )

        // cardCheckDigits holds only four trailing digits, not a full card number.
        CheckoutPaymentCard(
            cardProviderBranding = R.drawable.ic_visa,
            cardCheckDigits = "4242",
            cardExpDate = "09/2022",
            isSameBillingAddress = false,
            onClick = { },
        )

        // Same card as above but with isSameBillingAddress = true, so both billing address states
        // show side by side.
        CheckoutPaymentCard(
            cardProviderBranding = R.drawable.ic_visa,
            cardCheckDigits = "4242",
            cardExpDate = "09/2022",
            isSameBillingAddress = true,
            onClick = { },
        )

        PaymentProviderCard(
            providerIcon = R.drawable.ic_paypal_logo,
        )

        // Interval 2 with unit Weeks gives a frequency of every two weeks.
        CheckoutSubscriptionFrequencyCard(
            interval = 2,
            unit = "Weeks",
            onClick = { },
        )

        CheckoutShippingChargeSelectionCard(
            leadingText = "No additional fees on delivery",
            trailingText = "$29.97",
        )

        // The sample figures agree: 104.96 subtotal + 0 shipping + 9.97 tax − 22.99 discount =
        // 91.94 total. They are passed as preformatted strings.
        OrderSummary(
            subtotal = "$104.96",
            shipping = "Free",
            tax = "$9.97",
            discount = "-$22.99",
            discountCode = "MARCH20",
            count = 3,
            total = "$91.94",
            products = listOf(
                Product(image = R.drawable.placeholder),
                Product(image = R.drawable.placeholder)
            ),
            onProductClicked = { },
        )
    }
}
