package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

/**
 * The caller's modifier styles only the outer card. Each section gets its own medium padding.
 */
@Composable
fun OrderSummary(
    modifier: Modifier = Modifier,
    subtotal: String,
    shipping: String,
    tax: String,
    discount: String,
    discountCode: String,
    count: Int,
    total: String,
    products: List<Product>,
    onProductClicked: () -> Unit
) {
    BelvirexCard(modifier = modifier) {
        TextLineOption(
            modifier = Modifier.padding(
                horizontal = BelvirexTheme.spacing.grid.medium,
                vertical = BelvirexTheme.spacing.grid.medium
            ),
            text = stringResource(id = R.string.checkout_notes_add_order_notes),
            textColor = BelvirexTheme.colors.textColors.secondaryText,
            rightImageResource = R.drawable.ic_right_arrow
        )
        Divider()

        // Amounts arrive as preformatted strings, so no arithmetic or currency formatting happens
        // here. discountCode is passed on as code.
        PaymentSummary(
            modifier = Modifier.padding(
                horizontal = BelvirexTheme.spacing.grid.medium,
                vertical = BelvirexTheme.spacing.grid.medium
            ),
            subtotal = subtotal,
            shipping = shipping,
            tax = tax,
            discount = discount,
            code = discountCode,
            count = count,
            total = total
        )

        Divider()

        // onProductClicked takes no argument, so every product fires the same callback and the
        // caller cannot tell which one was tapped. An empty list draws no items.
        LazyRow(
            modifier = Modifier.padding(
                horizontal = BelvirexTheme.spacing.grid.medium,
                vertical = BelvirexTheme.spacing.grid.medium
            ),
            horizontalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.gutter),
            content = productsLazyRowContent(
                products = products,
                onProductClicked = onProductClicked
            )
        )
    }
}

@Composable
fun CheckoutShippingEmptyCard(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    BelvirexCard(modifier = modifier) {
        // onClick reaches the row only through checkoutShippingEmptyCardAction. The card itself
        // gets no click handler.
        DynamicCardLineOption(
            action = checkoutShippingEmptyCardAction(onClick),
            modifier = modifier,
            text = R.string.common_shipping
        )
    }
}
