package co.belvirex.commonuicompose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import co.belvirex.commonuicompose.theme.BelvirexTheme

// Card showing a subscription item's image, title, price (struck through when an adjusted
// price is given) and quantity.
@Composable
fun SubscriptionItemCard(
    modifier: Modifier = Modifier,
    productImage: Painter,
    productTitle: String,
    productPrice: String,
    productPriceAdjustment: String? = null,
    quantity: String,
) {
    // The original price is dimmed to secondary text only when an adjusted price replaces it.
    val priceColor = when (productPriceAdjustment) {
        null -> BelvirexTheme.colors.textColors.primaryText
        else -> BelvirexTheme.colors.textColors.secondaryText
    }
    // With an adjustment, the original price keeps only mainText's font style and adds a
    // strike-through; mainText's other properties, such as size and weight, are not copied into
    // this style.
    val priceTextStyle = when (productPriceAdjustment) {
        null -> BelvirexTheme.typography.mainText
        else -> TextStyle(
            fontStyle = BelvirexTheme.typography.mainText.fontStyle,
            textDecoration = TextDecoration.LineThrough,
        )
    }

    BelvirexCard(modifier = modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(BelvirexTheme.spacing.grid.medium),
            horizontalArrangement = Arrangement.spacedBy(space = BelvirexTheme.spacing.grid.medium),
        ) {
            // The image has a fixed 109x160dp size, and its null description makes screen readers
            // skip it.
            Image(
                painter = productImage,
                contentDescription = null,
                modifier = Modifier.size(width = 109.dp, height = 160.dp),
            )
            // SpaceBetween with full height keeps the title and price block at the top and the
            // quantity row at the bottom.
            Column(
                modifier = Modifier
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.SpaceBetween,
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                ) {
                    // Long titles are cut to a single line.
                    Text(
                        text = productTitle,
                        modifier = Modifier.fillMaxWidth(),
                        color = BelvirexTheme.colors.textColors.primaryText,
                        maxLines = 1,
                        style = BelvirexTheme.typography.mainText,
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The adjusted price comes first, in the negative state color. Its
                        // trailing spacer sits inside this block, so there is no gap before the
                        // price when no adjustment is given.
                        productPriceAdjustment?.let {
                            Text(
                                text = productPriceAdjustment,
                                color = BelvirexTheme.colors.stateColors.negative,
                                style = BelvirexTheme.typography.mainText,
                            )

                            Spacer(
                                modifier = Modifier.size(BelvirexTheme.spacing.grid.small),
                            )
                        }

                        Text(
                            text = productPrice,
                            color = priceColor,
                            style = priceTextStyle,
                        )
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The quantity sits in a fixed 24dp clipped box. The text's own Center
                    // alignment overrides the box's TopStart content alignment.
                    Box(
                        modifier = Modifier
                            .size(24.dp)
                            .clip(BelvirexTheme.shapes.button)
                            .background(BelvirexTheme.colors.fixedColors.loading),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Text(
                            text = quantity,
                            modifier = Modifier.align(Alignment.Center),
                            color = BelvirexTheme.colors.textColors.primaryText,
                            style = BelvirexTheme.typography.mainText,
                        )
                    }
                    Spacer(
                        modifier = Modifier.size(BelvirexTheme.spacing.grid.small),
                    )
                    // The arrow is only drawn here; this card attaches no click handling to it.
                    Icon(
                        imageVector = Icons.Filled.KeyboardArrowDown,
                        contentDescription = null,
                        tint = BelvirexTheme.colors.fixedColors.secondaryIcon,
                    )
                }
            }
        }
    }
}
