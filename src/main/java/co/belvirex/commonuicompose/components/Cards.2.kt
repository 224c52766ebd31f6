package co.belvirex.commonuicompose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import co.belvirex.commonuicompose.theme.BelvirexTheme

/**
 * Card designed for the subscriptions overview. It has:
 * - a title with the subscription status, which may be different
 *          - this is defined by the [status], [statusColor] and [statusIcon]
 * - a row listing product image and name, prices, the status subtitle and an arrow icon
 *
 * @param modifier the modifier for the root of the card
 * @param status the subscription status, to be shown in the header title
 * @param statusColor the color that goes in the background of the header with [status] and also
 * shows in the subtitle below the prices.
 * @param statusIcon the icon that goes next to [status] in the header title
 * @param productImage the image of the product
 * @param productTitle the name of the product
 * @param productPrice the base price of the product
 * @param productPriceAdjustment the price with adjustment of the product, it can be a discount.
 * It defaults to null
 */
@Composable
fun SubscriptionStatusOverviewCard(
    modifier: Modifier = Modifier,
    status: String,
    statusColor: Color,
    statusIcon: Painter,
    productImage: Painter,
    productTitle: String,
    productPrice: String,
    productPriceAdjustment: String? = null
) {
    // decide how to show the price, if there is a price adjustment the base price
    // should be crossed out and stylized as less significant to the user
    val productPriceColor = if (productPriceAdjustment != null) {
        // A struck-through base price is shown in the secondary text color.
        BelvirexTheme.colors.textColors.secondaryText
    } else {
        BelvirexTheme.colors.textColors.primaryText
    }

    // With an adjustment, a new TextStyle keeps only mainText's font style and adds a
    // line-through; other attributes such as size and weight are left unspecified.
    val productPriceStyle = if (productPriceAdjustment != null) {
        TextStyle(
            fontStyle = BelvirexTheme.typography.mainText.fontStyle,
            textDecoration = TextDecoration.LineThrough
        )
    } else {
        BelvirexTheme.typography.mainText
    }

    BelvirexCard(
        modifier = modifier
    ) {
        // start with a status header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(statusColor)
                .padding(
                    horizontal = BelvirexTheme.spacing.grid.medium,
                    vertical = BelvirexTheme.spacing.grid.small
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The header text is always white, whatever statusColor is behind it.
            Text(
                text = status,
                color = BelvirexTheme.colors.textColors.whiteText,
                style = BelvirexTheme.typography.mainText
            )
            // The icon is decorative because the status text beside it carries the meaning. The
            // primary theme color is always used as the tint, whatever colors statusIcon has.
            Icon(
                painter = statusIcon,
                contentDescription = null,
                modifier = Modifier.size(BelvirexTheme.dimensions.icons.small),
                tint = BelvirexTheme.colors.themeColors.primaryColor
            )
        }

        // product overview row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(BelvirexTheme.spacing.grid.medium),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.grid.medium)
        ) {
            // product thumbnail
            Image(
                modifier = Modifier
                    .size(
                        width = 52.dp,
                        height = 80.dp
                    ),
                painter = productImage,
                contentDescription = null
            )
            // title, price and status subtitle
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                // Limited to one line so a long title never pushes the price and subtitle down. No
                // overflow is set, so the default clip applies.
                Text(
                    modifier = Modifier
                        .fillMaxWidth(),
                    text = productTitle,
                    color = BelvirexTheme.colors.textColors.primaryText,
                    maxLines = 1,
                    style = BelvirexTheme.typography.mainText
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {

                    // show the price adjustment only when there is one
                    if (productPriceAdjustment != null) {
                        // The adjusted price comes first, in the negative state color, so it reads
                        // as the price now charged; the struck base price follows it.
                        Text(
                            text = productPriceAdjustment,
                            color = BelvirexTheme.colors.stateColors.negative,
                            style = BelvirexTheme.typography.mainText
                        )
                        // Both dimensions are set to the small grid step, but in this Row only the
                        // width adds space between the two prices.
                        Spacer(
                            modifier = Modifier.size(BelvirexTheme.spacing.grid.small),
                        )
                    }

                    // The base price is always shown; its color and style depend only on whether
                    // an adjustment is present.
                    Text(
                        text = productPrice,
                        color = productPriceColor,
                        style = productPriceStyle
                    )
                }
                // Vertical gap between the price row and the status subtitle.
                Spacer(Modifier.size(BelvirexTheme.spacing.grid.small))
                // The status is passed into the string resource as its format argument and shown
                // again here in statusColor.
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(
                        id = R.string.card_subscription_status,
                        status
                    ),
                    color = statusColor,
                    style = BelvirexTheme.typography.supportingText
                )
            }
            // forward arrow icon
            Icon(
                modifier = Modifier.weight(0.1f),
                painter = painterResource(id = R.drawable.ic_right_arrow),
                contentDescription = null,
                tint = BelvirexTheme.colors.fixedColors.secondaryIcon
            )
        }
    }
}
