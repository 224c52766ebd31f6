/*
 * Builds the card composables for the shared UI kit. Each card wraps its content in BelvirexCard,
 * which fixes the width at 343.dp, applies the theme's card shape, colors and elevation, and makes
 * mainText the default text style. Cards take preformatted strings, drawable ids and callbacks
 * from the caller, and CheckoutPaymentCard's remembered checkbox is the only mutable state.
 * Several checkout cards lay out their rows through DynamicCardLineOption, which places a heading,
 * an optional tag, leading content and an optional trailing column side by side. List cards fill a
 * LazyColumn or LazyRow through LazyListScope extension functions such as waysToEarnContent, and
 * the previews at the end render card groups inside BelvirexTheme.
 */
package co.belvirex.commonuicompose.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

// Review card: rating overview, then the review title and the review body, inside a BelvirexCard.
@Composable
fun RatingCard(
    modifier: Modifier = Modifier,
    ratingCount: String? = null,
    reviewer: String,
    reviewTitle: String,
    reviewBody: String
) {
    // The padding sits on the inner Column rather than on the card. The card background and fixed
    // width stay edge to edge, while the texts are inset by the medium grid horizontally and the
    // small grid vertically.
    BelvirexCard(
        modifier = modifier,
        content = {
            Column(
                modifier = Modifier.padding(
                    horizontal = BelvirexTheme.spacing.grid.medium,
                    vertical = BelvirexTheme.spacing.grid.small
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // ratingCount is nullable and is passed on unchanged, so RatingOverview alone
                // decides what a missing count looks like.
                RatingOverview(ratingCount = ratingCount, reviewer = reviewer)
                // Only the height of this spacer affects the Column. It adds a medium-grid
                // vertical gap between the rating overview and the title.
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .size(BelvirexTheme.spacing.grid.medium))
                Text(
                    text = reviewTitle,
                    modifier = Modifier.fillMaxWidth(),
                    color = BelvirexTheme.colors.textColors.primaryText,
                    style = BelvirexTheme.typography.mainText,
                )
                // The gap before the body is only the small grid, half the step used above, so the
                // title reads as grouped with its body.
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .size(BelvirexTheme.spacing.grid.small))
                // The body uses secondary color and supportingText, while the title uses primary
                // color and mainText. This gives the title more visual weight.
                Text(
                    text = reviewBody,
                    modifier = Modifier.fillMaxWidth(),
                    color = BelvirexTheme.colors.textColors.secondaryText,
                    style = BelvirexTheme.typography.supportingText,
                )
            }
        }
    )
}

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
        // The demoted color applies only to the base price Text. The adjusted price is drawn
        // separately in the negative state color.
        BelvirexTheme.colors.textColors.secondaryText
    } else {
        BelvirexTheme.colors.textColors.primaryText
    }

    // With an adjustment, the style copies only mainText's fontStyle and adds a strike-through.
    // Size, weight and family are not set in this TextStyle.
    val productPriceStyle = if (productPriceAdjustment != null) {
        TextStyle(
            fontStyle = BelvirexTheme.typography.mainText.fontStyle,
            textDecoration = TextDecoration.LineThrough
        )
    } else {
        BelvirexTheme.typography.mainText
    }

    // The card's content stacks the status header above the product row. fillMaxWidth comes before
    // background, so the statusColor band spans the full card width.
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
            // The status text is drawn in whiteText on statusColor, so the caller's statusColor
            // needs to contrast with white.
            Text(
                text = status,
                color = BelvirexTheme.colors.textColors.whiteText,
                style = BelvirexTheme.typography.mainText
            )
            // A null contentDescription leaves this icon out of accessibility. The status is
            // already conveyed by the Text beside it.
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
                // maxLines = 1 keeps a long product name to a single line, so the price and
                // subtitle lines stay in their places below it.
                Text(
                    modifier = Modifier
                        .fillMaxWidth(),
                    text = productTitle,
                    color = BelvirexTheme.colors.textColors.primaryText,
                    maxLines = 1,
                    style = BelvirexTheme.typography.mainText
                )
                // Price line example: with adjustment "$8" and price "$10", it reads "$8", a small
                // gap, then "$10" crossed out in secondary color. Without an adjustment, only
                // "$10" is shown in primary color with mainText.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {

                    // show the price adjustment only when there is one
                    if (productPriceAdjustment != null) {
                        // The adjusted price always uses the negative state color, whether the
                        // adjustment is a discount or not.
                        Text(
                            text = productPriceAdjustment,
                            color = BelvirexTheme.colors.stateColors.negative,
                            style = BelvirexTheme.typography.mainText
                        )
                        Spacer(
                            modifier = Modifier.size(BelvirexTheme.spacing.grid.small),
                        )
                    }

                    Text(
                        text = productPrice,
                        color = productPriceColor,
                        style = productPriceStyle
                    )
                }
                // The small spacer separates the price line from the status subtitle.
                Spacer(Modifier.size(BelvirexTheme.spacing.grid.small))
                // The same status string is formatted into R.string.card_subscription_status and
                // drawn in statusColor. The status therefore appears twice: once in the header and
                // once under the prices.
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
    // The color rule matches the overview card. A non-null adjustment demotes the base price to
    // secondary color; null keeps it primary.
    val priceColor = when (productPriceAdjustment) {
        null -> BelvirexTheme.colors.textColors.primaryText
        else -> BelvirexTheme.colors.textColors.secondaryText
    }
    // As in the overview card, the adjusted style keeps only mainText's fontStyle plus a
    // line-through. Other text attributes are not set here.
    val priceTextStyle = when (productPriceAdjustment) {
        null -> BelvirexTheme.typography.mainText
        else -> TextStyle(
            fontStyle = BelvirexTheme.typography.mainText.fontStyle,
            textDecoration = TextDecoration.LineThrough,
        )
    }

    // The card body is a single row: a fixed-size image, then a column with the details and the
    // quantity controls.
    BelvirexCard(modifier = modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(BelvirexTheme.spacing.grid.medium),
            horizontalArrangement = Arrangement.spacedBy(space = BelvirexTheme.spacing.grid.medium),
        ) {
            // The image is fixed at 109.dp by 160.dp, regardless of the painter's intrinsic size.
            Image(
                painter = productImage,
                contentDescription = null,
                modifier = Modifier.size(width = 109.dp, height = 160.dp),
            )
            // fillMaxHeight with SpaceBetween puts the title and price block at the top and the
            // quantity row at the bottom of the height this column receives.
            Column(
                modifier = Modifier
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.SpaceBetween,
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                ) {
                    // maxLines = 1 keeps long titles on one line above the price row.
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
                        // The adjusted price and its small gap are emitted only for a non-null
                        // adjustment. The base price Text after this block always renders.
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
                // Arrangement.End pushes the quantity badge and arrow to the trailing edge of the
                // details column.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The badge is a 24.dp box clipped to the button shape and filled with the
                    // loading color. Clipping before background keeps the fill inside that shape.
                    Box(
                        modifier = Modifier
                            .size(24.dp)
                            .clip(BelvirexTheme.shapes.button)
                            .background(BelvirexTheme.colors.fixedColors.loading),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // The Text's own align(Center) overrides the Box's TopStart
                        // contentAlignment, so the quantity sits in the middle of the badge.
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
                    // The down arrow is drawn with no click handler in this card.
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

/**
 * Hosts the ways-to-earn list in a LazyColumn inside the card, with all rows coming from
 * waysToEarnContent. Every option row calls the same no-argument onRewardOptionClick, so that
 * callback receives nothing identifying which option was tapped.
 */
@Composable
fun WaysToEarnCard(
    modifier: Modifier = Modifier,
    rewardOptions: List<RewardOption>,
    onRewardOptionClick: () -> Unit,
    onViewMoreClick: () -> Unit
) {
    BelvirexCard(modifier = modifier) {
        LazyColumn {
            waysToEarnContent(rewardOptions, onRewardOptionClick, onViewMoreClick)
        }
    }
}

/**
 * Ways-to-earn list: the header, one row per option, then the view-more button.
 */
internal fun LazyListScope.waysToEarnContent(
    rewardOptions: List<RewardOption>,
    onRewardOptionClick: () -> Unit,
    onViewMoreClick: () -> Unit
) {
    // item passes its LazyItemScope receiver to WaysToEarnHeader as `this`.
    item { WaysToEarnHeader(this) }
    // Rows are indexed by position and get no keys. For example, three options produce indices 0
    // to 2, giving five lazy items in total with the header and button. Each row reads title,
    // description and pointsText from the option at that index.
    items(rewardOptions.size) { index ->
        TextLineOption(
            mainText = rewardOptions[index].title,
            supportingText = rewardOptions[index].description,
            trailingText = rewardOptions[index].pointsText,
            includeUnderline = true,
            onClick = onRewardOptionClick
        )
    }
    // The view-more button is always the last item, even when rewardOptions is empty; in that case
    // only the header and the button render.
    item {
        BelvirexTextButton(
            text = stringResource(R.string.loyalty_view_more),
            onClick = onViewMoreClick
        )
    }
}

/**
 * Shows the reward header, the tier name centered below it, and a closing medium spacer that acts
 * as the card's bottom margin. image is a drawable id passed to painterResource inside
 * RewardHeader.
 */
@Composable
fun RewardsOverviewCard(
    modifier: Modifier = Modifier,
    image: Int,
    balance: String,
    rewardTier: String
) {
    BelvirexCard(modifier = modifier) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            RewardHeader(image = image, balance = balance)
            // The small spacer separates the balance line in the header from the tier text.
            Spacer(Modifier.size(BelvirexTheme.spacing.grid.small))
            Text(
                text = rewardTier,
                modifier = Modifier.fillMaxWidth(),
                color = BelvirexTheme.colors.textColors.secondaryText,
                textAlign = TextAlign.Center,
                style = BelvirexTheme.typography.supportingText,
            )
            Spacer(modifier = Modifier.size(BelvirexTheme.spacing.grid.medium))
        }
    }
}

// Loyalty rewards overview card: a header, the tier and balance, the tier
// level and progress, and a linear progress bar.
@Composable
fun RewardsOverviewWithBarCard(
    modifier: Modifier = Modifier,
    @DrawableRes image: Int,
    balance: String,
    rewardTier: String,
    rewardTierLevel: Int,
    rewardTierLevelCap: Int,
    rewardTierProgressCap: Int
) {
    // Extends the plain rewards card with a divider and a padded section holding tier, balance,
    // level and progress texts and a bar.
    BelvirexCard(
        modifier = modifier
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The same header as RewardsOverviewCard, so the balance appears both in the header
            // line and in the tier row below.
            RewardHeader(image = image, balance = balance)
            Spacer(modifier = Modifier.size(BelvirexTheme.spacing.grid.medium))
            // The Divider spans the card width because it sits outside the padded inner Column.
            Divider()
            Column(
                modifier = Modifier.padding(BelvirexTheme.spacing.grid.medium),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // SpaceBetween puts the tier name at the start and the balance at the end of the
                // same line.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = rewardTier,
                        color = BelvirexTheme.colors.textColors.primaryText,
                        style = BelvirexTheme.typography.mainText
                    )
                    Text(
                        text = balance,
                        color = BelvirexTheme.colors.textColors.primaryText,
                        style = BelvirexTheme.typography.mainText
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The plural form is chosen by rewardTierLevelCap, not by the level. For
                    // example, level 2 with cap 5 selects the form for 5 and formats the arguments
                    // 2 and 5.
                    Text(
                        text = pluralStringResource(R.plurals.loyalty_tier_level, rewardTierLevelCap, rewardTierLevel, rewardTierLevelCap),
                        color = BelvirexTheme.colors.textColors.secondaryText,
                        style = BelvirexTheme.typography.supportingText

                    )
                    // Only rewardTierProgressCap is formatted into this string, and it is placed
                    // opposite the level text.
                    Text(
                        text = stringResource(R.string.loyalty_of_progress, rewardTierProgressCap),
                        color = BelvirexTheme.colors.textColors.secondaryText,
                        style = BelvirexTheme.typography.supportingText
                    )
                }
                Spacer(
                    modifier = Modifier.size(BelvirexTheme.spacing.grid.small)
                )
                // Clipping to CircleShape rounds both ends of the 16.dp bar. The accent color
                // fills the progressed part and the outline color fills the track.
                LinearProgressIndicator(
                    progress = 0.7f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(16.dp)
                        .clip(CircleShape),
                    color = BelvirexTheme.colors.themeColors.accentColor,
                    trackColor = BelvirexTheme.colors.fixedColors.outline
                )
            }

        }
    }
}

// Reward card header: an image above a centered balance line with a loyalty icon,
// all drawn inside a surface.
@Composable
private fun RewardHeader(
    modifier: Modifier = Modifier,
    image: Int,
    balance: String
) {
    // BelvirexSurface hosts the header content, so its layout and background come from that
    // surface. The modifier is applied there rather than to the Image.
    BelvirexSurface(modifier = modifier) {
        // The image is fixed at 136.dp high and stretched to full width. image must be a valid
        // drawable id for painterResource.
        Image(
            painter = painterResource(id = image),
            contentDescription = null,
            modifier = Modifier
                .height(136.dp)
                .fillMaxWidth()
        )
        Spacer(modifier = Modifier.size(BelvirexTheme.spacing.grid.medium))

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The loyalty icon uses the medium icon size and the secondary icon tint. Its null
            // description leaves it out of accessibility.
            Icon(
                painter = painterResource(id = R.drawable.ic_loyalty),
                contentDescription = null,
                modifier = Modifier.size(BelvirexTheme.dimensions.icons.medium),
                tint = BelvirexTheme.colors.fixedColors.secondaryIcon
            )
            // size comes before fillMaxWidth, so the width is already fixed at the small grid. The
            // gap between icon and text stays small rather than filling the row.
            Spacer(
                modifier = Modifier
                    .size(BelvirexTheme.spacing.grid.small)
                    .fillMaxWidth()
            )
            // The balance string is formatted into R.string.card_subscription_balance and drawn in
            // h2.
            Text(
                text = stringResource(R.string.card_subscription_balance, balance),
                color = BelvirexTheme.colors.textColors.primaryText,
                style = BelvirexTheme.typography.h2,
            )
        }
    }
}

/**
 * The whole card is clickable. Its row shows the frequency heading, the interval and unit line,
 * and a right arrow.
 */
@Composable
fun CheckoutSubscriptionFrequencyCard(
    modifier: Modifier = Modifier,
    interval: Int,
    unit: String,
    onClick: () -> Unit,
) {
    // remember keyed on onClick keeps the same wrapper lambda across recompositions while onClick
    // is the same instance. A new onClick instance produces a new wrapper.
    val onClickLambda = remember(onClick) { { onClick.invoke() } }

    // clickable is added to the caller's modifier, so the whole card, not just the arrow, triggers
    // onClick.
    BelvirexCard(
        modifier = modifier
            .clickable(onClick = onClickLambda),
        content = {
            DynamicCardLineOption(
                headingText = R.string.subscriptions_frequency,
                leadingContent = { SubscriptionFrequencyLine(interval, unit) },
                trailingContent = {
                    Icon(
                        imageVector = Icons.Filled.KeyboardArrowRight,
                        contentDescription = null,
                    )
                },
            )
        }
    )
}

/**
 * A clickable card with the ship-to-store heading, an optional tag and a single text line. No
 * trailing content is passed.
 */
@Composable
fun CheckoutShipToStoreCard(
    modifier: Modifier = Modifier,
    mainText: String,
    tagText: Int? = null,
    tagColor: Color? = null,
    onClick: () -> Unit,
) {
    // This uses the same onClick-keyed wrapper as the frequency card, so clickable receives a
    // stable handler.
    val onClickLambda = remember(onClick) { { onClick.invoke() } }

    BelvirexCard(
        modifier = modifier.clickable(onClick = onClickLambda),
        content = {
            DynamicCardLineOption(
                headingText = R.string.checkout_ship_to_store,
                tagText = tagText,
                tagColor = tagColor,
                leadingContent = { CheckoutShipToStoreLine(mainText) },
            )
        }
    )
}

/**
 * Shows a checkmark icon beside a duties line option whose leading and trailing slots hold the two
 * given texts.
 */
@Composable
fun CheckoutShippingChargeSelectionCard(
    modifier: Modifier = Modifier,
    leadingText: String,
    trailingText: String
) {
    BelvirexCard(
        modifier = modifier
    ) {
        // Only start padding, using the theme margin, is applied here. DynamicCardLineOption adds
        // its own medium-grid padding around the texts.
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = BelvirexTheme.spacing.margin),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The checkmark uses the medium icon size and no tint argument, so the icon's default
            // tint applies.
            Icon(
                modifier = Modifier.size(BelvirexTheme.dimensions.icons.medium),
                painter = painterResource(R.drawable.ic_checkmark),
                contentDescription = null
            )
            DynamicCardLineOption(
                modifier = modifier,
                headingText = R.string.checkout_duties,
                leadingContent =  { ShippingChargeLeadingText(leadingText) },
                trailingContent =  { ShippingChargeTrailingText(trailingText) },
            )
        }
    }
}

/**
 * Shows the masked card line, a divider, and then either an add-payment button or a
 * billing-address checkbox, depending on a remembered flag.
 */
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
        // trailingContent is an empty lambda rather than null, so DynamicCardLineOption still
        // creates its weight 0.5f trailing column. That column takes a third of the remaining row
        // width against the leading column's weight 1f.
        DynamicCardLineOption(
            headingText = R.string.checkout_payment,
            leadingContent = {
                CheckoutPaymentMaskedCardLine(
                    cardProviderBranding = cardProviderBranding,
                    cardCheckDigits = cardCheckDigits,
                    cardExpDate = cardExpDate
                )
            },
            trailingContent = {}
        )
        Divider()
        // remember has no key, so isSameBillingAddress is read only on first composition. Later
        // changes to the parameter do not reset the stored value.
        val checkbox = remember { mutableStateOf(isSameBillingAddress) }
        // When the flag is false, the row shows only the add button. Its trailing slot forwards
        // taps to onClick.
        if (!checkbox.value) {
            DynamicCardLineOption(
                leadingContent = {},
                trailingContent = {
                    CheckoutPaymentAddButton(
                        onClick = { onClick.invoke() }
                    )
                }
            )
        } else {
            val isChecked by checkbox
            // The checkbox reads the remembered flag and writes each change back into it. Writing
            // false selects the add-button branch above on the next recomposition.
            CheckboxOption(
                checked = isChecked,
                onCheckedChange = remember(checkbox) { { checked: Boolean -> checkbox.value = checked } },
                text = R.string.common_billing_address
            )
        }
    }
}

/**
 * Shows the payment heading with the provider icon as leading content. With no trailing content,
 * the leading column takes the full row width.
 */
@Composable
fun PaymentProviderCard(
    modifier: Modifier = Modifier,
    @DrawableRes providerIcon: Int
) {
    BelvirexCard(modifier = modifier) {
        DynamicCardLineOption(
            headingText = R.string.checkout_payment,
            leadingContent = { PaymentProviderIcon(providerIcon) },
        )
    }
}

/**
 * Shows a shipping heading, then an address row and two option rows, each with a trailing arrow
 * and an underline.
 */
@Composable
fun CheckoutShippingCard(
    modifier: Modifier = Modifier,
    name: String,
    street: String,
    state: String,
    shippingOption: String,
    feeOption: String,
) {
    BelvirexCard(modifier = modifier) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Bottom padding is 0.dp, so the address option starts directly below the heading and
            // supplies its own spacing.
            Text(
                text = stringResource(id = R.string.common_shipping),
                modifier = Modifier.padding(
                    start = BelvirexTheme.spacing.grid.medium,
                    top = BelvirexTheme.spacing.grid.medium,
                    end = BelvirexTheme.spacing.grid.medium,
                    bottom = 0.dp
                ),
                style = BelvirexTheme.typography.h2,
                color = BelvirexTheme.colors.textColors.primaryText,
            )

            // The address row, like the two rows below, gets a right-arrow trailing icon and an
            // underline.
            FullAddressOption(
                name = name,
                street = street,
                state = state,
                trailingIcon = R.drawable.ic_right_arrow,
                includeUnderline = true
            )

            // The shipping option line uses the unopened box icon. The fee line below uses the
            // plane icon.
            TextLineOption(
                mainText = shippingOption,
                leadingIcon = R.drawable.ic_box_unopened,
                trailingIcon = R.drawable.ic_right_arrow,
                mainTextColor = BelvirexTheme.colors.textColors.primaryText,
                includeUnderline = true,
            )

            TextLineOption(
                mainText = feeOption,
                leadingIcon = R.drawable.ic_plane,
                trailingIcon = R.drawable.ic_right_arrow,
                mainTextColor = BelvirexTheme.colors.textColors.primaryText,
                includeUnderline = true,
            )
        }
    }
}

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
            // SpaceBetween pushes the 80.dp thumbnail to the end, with the text column at the
            // start.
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
                // The box is fixed at 80.dp and clipped to the card shape, so the thumbnail and
                // the quantity label share the same rounded corners.
                Box(
                    modifier = Modifier
                        .size(80.dp)
                        .clip(BelvirexTheme.shapes.card)

                ) {
                    Image(
                        painter = painterResource(id = thumbnail),
                        contentDescription = null
                    )

                    // The quantity label is overlaid at the bottom of the thumbnail across its
                    // full width, on a primaryColor band with 4.dp padding. For example,
                    // itemQuantity 3 is formatted into R.string.order_tracking_quantity as the
                    // argument 3.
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
            // The map image spans the card's inner width at a fixed 155.dp height below the
            // details row.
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

// Wishlist summary card: cover image, then the wishlist name with its item count.
@Composable
fun WishlistCard(modifier: Modifier = Modifier,
                 @DrawableRes wishlistImage: Int,
                 wishlistName: String,
                 wishlistSize: Int){
    // The caller's modifier is passed positionally as BelvirexCard's first parameter.
    BelvirexCard(modifier){
        Column(
            modifier = Modifier.padding(BelvirexTheme.spacing.grid.medium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Image(
                painter = painterResource(id = wishlistImage),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(155.dp)
            )
            Spacer(modifier = Modifier.size(BelvirexTheme.spacing.grid.small))
            // pluralStringResource selects the form by wishlistSize and also formats it. For
            // example, 1 picks the locale's singular form with 1, and 4 picks the plural form with
            // 4.
            TextLineOption(
                verticalAlignment = Alignment.Top,
                mainText = wishlistName,
                supportingText = pluralStringResource(
                    id = R.plurals.common_plurals_items_count,
                    count = wishlistSize,
                    wishlistSize
                ),
                trailingIcon = R.drawable.menu_icon_more
            )
        }
    }
}

/**
 * Shows an address with an accent checkmark above a centered edit-address row made of an icon and
 * a label.
 */
@Composable
fun EditAddressCard(
    modifier: Modifier = Modifier,
    name: String,
    street: String,
    state: String
) {
    BelvirexCard(
        modifier = modifier
    ) {
        // The checkmark is tinted with the accent color and centered vertically against the
        // address lines.
        FullAddressOption(
            street = street,
            state = state,
            name = name,
            leadingIcon = R.drawable.ic_checkmark,
            leadingIconTint = BelvirexTheme.colors.themeColors.accentColor,
            leadingIconVerticalAlignment = Alignment.CenterVertically
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(BelvirexTheme.spacing.grid.medium),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The icon is sized with ButtonDefaults.IconSize and separated from the label by the
            // theme gutter.
            Icon(
                painter = painterResource(id = R.drawable.ic_edit_icon),
                contentDescription = stringResource(id = R.string.subscriptions_edit_address),
                modifier = Modifier.size(ButtonDefaults.IconSize)
            )
            Spacer(modifier = Modifier.size(BelvirexTheme.spacing.gutter))
            Text(
                text = stringResource(id = R.string.subscriptions_edit_address),
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Fills a LazyColumn inside the card through linkBlockContent. All links share the single
 * no-argument onLinkClick.
 */
@Composable
fun LinkBlockCard(
    modifier: Modifier = Modifier,
    links: List<LinkItem>,
    onLinkClick: () -> Unit
) {
    BelvirexCard(
        modifier = modifier
    ) {
        LazyColumn {
            linkBlockContent(links, onLinkClick)
        }
    }
}

// Dynamic card line option composable, which lays out a heading, an optional tag,
// leading content and optional trailing content.

@Composable
fun DynamicCardLineOption(
    modifier: Modifier = Modifier,
    @StringRes headingText: Int? = null,
    @StringRes tagText: Int? = null,
    tagColor: Color? = null,
    leadingContent: @Composable ColumnScope.() -> Unit,
    trailingContent: (@Composable ColumnScope.() -> Unit)? = null
) {
    // The padding is applied before fillMaxWidth, so the medium-grid inset falls inside the row's
    // full width.
    Row(
        modifier = modifier
            .padding(BelvirexTheme.spacing.grid.medium)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the heading and leading column all width left over after the trailing
        // column's share.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.grid.small),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // A null headingText renders no heading. The heading Row itself still exists and
                // may hold a tag.
                headingText?.let {
                    val text = stringResource(headingText)
                    Text(
                        text = text,
                        color = BelvirexTheme.colors.textColors.primaryText,
                        style = BelvirexTheme.typography.h2
                    )
                }

                // The tag is only shown when both its text and its color are set
                tagText?.let {
                    tagColor?.let {
                        BelvirexTag(
                            tagText = tagText,
                            tagColor = tagColor
                        )
                    }
                }
            }

            // leadingContent runs inside this Column's ColumnScope, spaced by the small grid from
            // the heading row.
            leadingContent()
        }
        // A null trailingContent skips the column entirely. When it is present, its weight 0.5f
        // against 1f splits the remaining width 2:1; for example, 300.dp gives 200.dp to the
        // leading column and 100.dp to this one.
        trailingContent?.let {
            Column(
                modifier = Modifier.weight(0.5f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                // Trailing content is aligned to the end edge and to the top of its column.
                it()
            }
        }
    }
}

/**
 * Wraps content in a Material3 Card with the theme's shape, colors and elevations. The width is
 * fixed at 343.dp and mainText is provided as the default text style.
 */
@Composable
fun BelvirexCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // width(343.dp) is chained after the caller's modifier, so the caller's modifiers come first
    // in the chain. Disabled container color is the deactivated color at 0.12 alpha composited
    // over the opaque deactivated color. Disabled content color is that 0.12-alpha color alone.
    Card(
        modifier = modifier.width(343.dp),
        shape = BelvirexTheme.shapes.card,
        colors = CardDefaults.cardColors(
            containerColor = BelvirexTheme.colors.themeColors.primaryColor,
            contentColor = BelvirexTheme.colors.themeColors.accentColor,
            disabledContainerColor = BelvirexTheme.colors.fixedColors.deactivated.copy(0.12f)
                .compositeOver(BelvirexTheme.colors.fixedColors.deactivated),
            disabledContentColor = BelvirexTheme.colors.fixedColors.deactivated.copy(0.12f)
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = BelvirexTheme.elevation.default,
            pressedElevation = BelvirexTheme.elevation.pressed,
            disabledElevation = BelvirexTheme.elevation.disabled
        )
    ) {
        // ProvideTextStyle sets mainText as the default for any Text in content that passes no
        // style argument.
        ProvideTextStyle(value = BelvirexTheme.typography.mainText) {
            content()
        }
    }
}

// previews

@Preview
@Composable
fun RatingsPreview() {
    // Each preview wraps its content in BelvirexTheme, since the cards read spacing, color,
    // typography, shape and elevation values from it.
    BelvirexTheme {
        RatingCardsSurface()
    }
}

@Preview
@Composable
fun SubscriptionsPreview() {
    BelvirexTheme {
        SubscriptionCardsSurface()
    }
}

@Preview
@Composable
fun RewardsPreview() {
    BelvirexTheme {
        RewardCardsSurface.surfacedCards()
    }
}

@Preview
@Composable
fun NotificationsPreview() {
    BelvirexTheme {
        NotificationCardsSurface.surfacedCards()
    }
}

@Preview
@Composable
fun CheckoutPreview() {
    BelvirexTheme {

    }
}

@Preview
@Composable
fun MiscellaneousPreview() {
    BelvirexTheme {

    }
}

// Lays out an app icon, app name, date, heading, body text and an optional trailing image
// inside a BelvirexCard.
@Composable
fun NotificationCard(
    modifier: Modifier = Modifier,
    @DrawableRes appIcon: Int,
    appName: String,
    date: String,
    headingText: String,
    bodyText: String,
    @DrawableRes trailingImage: Int? = null,
) {
    BelvirexCard(
        modifier = modifier
    ) {
        Column(
            modifier = Modifier.padding(BelvirexTheme.spacing.grid.medium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header row puts the app icon and name at the start and the date at the end.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // spacedBy uses the small grid between the app icon and the app name.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.grid.small),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(appIcon),
                        contentDescription = null,
                        modifier = Modifier.size(BelvirexTheme.dimensions.icons.medium)
                    )
                    Text(
                        text = appName,
                        color = BelvirexTheme.colors.textColors.secondaryText,
                        style = BelvirexTheme.typography.supportingText
                    )
                }
                Text(
                    text = date,
                    color = BelvirexTheme.colors.textColors.secondaryText,
                    style = BelvirexTheme.typography.supportingText,
                    textAlign = TextAlign.End
                )
            }
            Spacer(modifier = Modifier.size(BelvirexTheme.spacing.grid.small))
            // The heading and body column sits at the start. The optional trailing image sits at
            // the end, vertically centered.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The heading is cut to one line and the body below to two, which limits the
                    // card's height for long notifications.
                    Text(
                        text = headingText,
                        color = BelvirexTheme.colors.textColors.primaryText,
                        style = BelvirexTheme.typography.mainText,
                        maxLines = 1
                    )
                    Spacer(modifier = Modifier.size(BelvirexTheme.spacing.grid.small))
                    Text(
                        text = bodyText,
                        color = BelvirexTheme.colors.textColors.secondaryText,
                        style = BelvirexTheme.typography.supportingText,
                        maxLines = 2
                    )
                }
                // The 64.dp image is emitted only for a non-null trailingImage. Otherwise the text
                // column has the row to itself.
                if (trailingImage != null) {
                    Image(
                        painter = painterResource(trailingImage),
                        contentDescription = null,
                        modifier = Modifier.size(64.dp)
                    )
                }
            }
        }
    }
}

/**
 * Stacks an order-notes row, the payment summary and a horizontal product row, separated by
 * dividers.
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
        // The notes row gets a trailing arrow and secondary text color. No click callback is
        // passed to it here.
        TextLineOption(
            modifier = Modifier.padding(
                horizontal = BelvirexTheme.spacing.grid.medium,
                vertical = BelvirexTheme.spacing.grid.medium
            ),
            mainText = stringResource(id = R.string.checkout_notes_add_order_notes),
            mainTextColor = BelvirexTheme.colors.textColors.secondaryText,
            trailingIcon = R.drawable.ic_right_arrow
        )
        Divider()

        // Amounts arrive as preformatted strings, so no arithmetic or currency formatting happens
        // here.
        PaymentSummary(
            modifier = Modifier.padding(
                horizontal = BelvirexTheme.spacing.grid.medium,
                vertical = BelvirexTheme.spacing.grid.medium
            ),
            subtotal = subtotal,
            shipping = shipping,
            tax = tax,
            discount = discount,
            discountCode = discountCode,
            count = count,
            total = total
        )

        Divider()

        // The LazyRow scrolls the products horizontally with gutter spacing. Every product item
        // shares the single no-argument onProductClicked.
        LazyRow(
            modifier = Modifier.padding(
                horizontal = BelvirexTheme.spacing.grid.medium,
                vertical = BelvirexTheme.spacing.grid.medium
            ),
            horizontalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.gutter),
            content = {
                orderSummaryRowContent(
                    products = products,
                    onProductClicked = onProductClicked
                )
            }
        )
    }
}

/**
 * Shows a shipping heading with an add button as its only trailing content.
 */
@Composable
fun CheckoutShippingEmptyCard(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // leadingContent is an empty lambda, so the row shows only the heading and the add button.
    BelvirexCard(modifier = modifier) {
        // onClick reaches the row only through its add button. The card itself gets no click
        // handler.
        DynamicCardLineOption(
            trailingContent = { CheckoutShippingEmptyAddButton(onClick) },
            modifier = modifier,
            headingText = R.string.common_shipping,
            leadingContent = {}
        )
    }
}
