package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

/**
 * Preview content showing subscription cards.
 */
internal val SubscriptionCardsContent: @Composable () -> Unit = @androidx.compose.runtime.Composable { Column(
    modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState()),
    verticalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.grid.medium),
    horizontalAlignment = Alignment.CenterHorizontally
) {
    // This card passes productPriceAdjustment, so it shows the card with both a regular and a
    // discounted price.
    SubscriptionStatusOverviewCard(
        status = "Inactive",
        statusColor = BelvirexTheme.colors.fixedColors.deactivated,
        statusIcon = painterResource(id = R.drawable.ic_pause),
        productImage = painterResource(id = R.drawable.placeholder),
        productTitle = "Organic Detox Tea Blend",
        productPrice = "$121.00",
        productPriceAdjustment = "$60.99"
    )
    // This card omits productPriceAdjustment and is otherwise identical to the one above, so the
    // pair isolates the discounted-price case.
    SubscriptionStatusOverviewCard(
        status = "Inactive",
        statusColor = BelvirexTheme.colors.fixedColors.deactivated,
        statusIcon = painterResource(id = R.drawable.ic_pause),
        productImage = painterResource(id = R.drawable.placeholder),
        productTitle = "Organic Detox Tea Blend",
        productPrice = "$121.00",
    )
    // Height is fixed at 192.dp, so this card and the next lay out in the same box. This one
    // passes productPriceAdjustment.
    SubscriptionItemCard(
        modifier = Modifier.height(192.dp),
        productImage = painterResource(R.drawable.placeholder),
        productTitle = "Organic Detox Tea Blend",
        productPrice = "$121.00" ,
        productPriceAdjustment = "$60.99",
        quantity = "1"
    )
    // This card has the same inputs minus productPriceAdjustment, so any layout change comes from
    // the missing sale price alone.
    SubscriptionItemCard(
        modifier = Modifier.height(192.dp),
        productImage = painterResource(R.drawable.placeholder),
        productTitle = "Organic Detox Tea Blend",
        productPrice = "$121.00" ,
        quantity = "1"
    )
} }
