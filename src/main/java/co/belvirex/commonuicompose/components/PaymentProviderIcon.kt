/*
 * Draws a provider logo from a drawable resource id at its intrinsic size.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

/**
 * The payment-provider logo.
 */
@Composable
internal fun PaymentProviderIcon(providerIcon: Int) {
    // A null contentDescription makes accessibility services skip the logo.
    Image(painter = painterResource(id = providerIcon), contentDescription = null)
}
