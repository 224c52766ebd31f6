package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

/**
 * Same layout as CheckoutCardsContent but without verticalScroll, so cards beyond the available
 * height cannot be scrolled into view.
 */
internal val AccountCardsContent: @Composable () -> Unit = {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.grid.medium),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Both placeholder drawables are the same, so the loading and error states look identical.
        OrderTrackingCard(
            orderNumber = "123456789",
            orderTitle = "Item name and amount of items in shipment",
            remainingItemsCount = 2,
            deliveryDate = "Feb 02, 2023",
            productPlaceHolder = R.drawable.placeholder,
            errorPlaceholder = R.drawable.placeholder,
        )

        WishlistCard(
            placeHolder = R.drawable.placeholder,
            title = "My Favorites",
            productCount = 1,
        )

        EditAddressCard(
            address = "Jordan Sample",
            addressFirstLine = "100 Example Street",
            addressSecondLine = "Springfield, ZZ 00000",
        )

        // Each LinkItem has its own onClick besides the card-level one. All are empty, so no tap
        // does anything.
        LinkBlockCard(
            listOf(
                LinkItem(
                    icon = R.drawable.ic_my_details,
                    title = "My details",
                    onClick = { },
                ),
                LinkItem(
                    icon = R.drawable.menu_icon_orders,
                    title = "My orders",
                    onClick = { },
                ),
                LinkItem(
                    icon = R.drawable.ic_loyalty,
                    title = "Refer a friend",
                    onClick = { },
                ),
            ),
            onClick = { },
        )
    }
}
