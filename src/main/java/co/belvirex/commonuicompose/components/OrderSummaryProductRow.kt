/*
 * Adds a clickable product thumbnail to a lazy list for each product, drawn from its drawable id
 * and clipped to the card shape.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import co.belvirex.commonuicompose.theme.BelvirexTheme

/**
 * Order-summary `items(…)` builder: a 52×80dp product image per product, clipped to the card shape and
 * clickable.
 */
internal fun LazyListScope.orderSummaryRowContent(
    products: List<Product>,
    onProductClicked: () -> Unit,
) {
    // One entry per index with no key, so an empty list adds nothing; every thumbnail calls the
    // same onProductClicked, which is not told which product was tapped.
    items(products.size) { index ->
        Image(
            painter = painterResource(id = products[index].image),
            contentDescription = null,
            modifier = Modifier
                .size(width = 52.dp, height = 80.dp)
                .clip(BelvirexTheme.shapes.card)
                .clickable(onClick = onProductClicked),
        )
    }
}
