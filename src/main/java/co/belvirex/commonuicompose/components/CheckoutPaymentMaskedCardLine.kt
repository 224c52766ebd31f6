package co.belvirex.commonuicompose.components

import androidx.compose.runtime.Composable

/**
 * Masked-card row for the payment card: the card-provider logo plus the check digits and expiration date.
 *
 * @param cardProviderBranding drawable id of the card-provider logo.
 * @param cardCheckDigits the check digits of the card.
 * @param cardExpDate the formatted expiration date.
 */
@Composable
internal fun CheckoutPaymentMaskedCardLine(
    cardProviderBranding: Int,
    cardCheckDigits: String,
    cardExpDate: String,
) {
    // Passes all three values through unchanged; the row's layout and styling come entirely from
    // MaskedCardOption.
    MaskedCardOption(
        providerBranding = cardProviderBranding,
        checkDigits = cardCheckDigits,
        expDate = cardExpDate,
    )
}
