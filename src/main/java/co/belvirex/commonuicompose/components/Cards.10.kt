package co.belvirex.commonuicompose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

// Order tracking card: tracking number, item name, date, a quantity badge over the thumbnail
// and a map image, shown inside the shared card frame.
@Composable
fun OrderTrackingCard(
    modifier: Modifier = Modifier,
    trackingNumber: String,
    itemName: String,
    itemQuantity: Int,
    date: String,
    @DrawableRes thumbnail: Int,
    @DrawableRes mapImage: Int
) {
    BelvirexCard(
        modifier = modifier,
    ) {
        Column(
            modifier = Modifier.padding(BelvirexTheme.spacing.grid.medium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // SpaceBetween keeps the 80.dp thumbnail at the right edge whatever the text width.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = trackingNumber,
                        color = BelvirexTheme.colors.textColors.primaryText,
                        style = BelvirexTheme.typography.supportingText
                    )
                    Text(
                        text = itemName,
                        color = BelvirexTheme.colors.textColors.primaryText,
                        style = BelvirexTheme.typography.mainText
                    )
                    Spacer(modifier = Modifier.size(BelvirexTheme.spacing.grid.small))
                    Text(
                        text = stringResource(R.string.order_tracking_date, date),
                        color = BelvirexTheme.colors.textColors.secondaryText,
                        style = BelvirexTheme.typography.supportingText
                    )
                }
                // Clipping after size and before the children makes the quantity strip's
                // background follow the card shape's corners too, not just the image.
                Box(
                    modifier = Modifier
                        .size(80.dp)
                        .clip(BelvirexTheme.shapes.card)

                ) {
                    // A null description marks the image as decorative, so accessibility services
                    // skip it and read only the text.
                    Image(
                        painter = painterResource(id = thumbnail),
                        contentDescription = null
                    )

                    // Declared after the image so it draws on top of it; background comes before
                    // padding so the primary colour also fills the 4.dp inset.
                    Text(
                        text = stringResource(
                            R.string.order_tracking_quantity,
                            itemQuantity
                        ),
                        modifier = Modifier
                            .align(alignment = Alignment.BottomCenter)
                            .fillMaxWidth()
                            .background(color = BelvirexTheme.colors.themeColors.primaryColor)
                            .padding(4.dp),
                        color = BelvirexTheme.colors.textColors.whiteText,
                        textAlign = TextAlign.Center,
                        style = BelvirexTheme.typography.supportingText
                    )
                }
            }
            Spacer(modifier = Modifier.size(BelvirexTheme.spacing.grid.small))
            // Fixed 155.dp height with the default Fit scaling, so a map with a different aspect
            // ratio is letterboxed rather than cropped.
            Image(
                painter = painterResource(id = mapImage),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(155.dp)
            )
        }
    }
}
