/*
 * Lays out a fixed set of account cards in a full-size column, centred horizontally and spaced by
 * the theme's medium grid gap, with hard-coded sample values in every card. It is a composable
 * lambda value, so callers invoke it as AccountCardsContent(). Unlike the checkout column, it has
 * no verticalScroll modifier, so the stack does not scroll.
 */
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
 * Declared internal, so only code in the same module can use it.
 */
internal val AccountCardsContent: @Composable () -> Unit = {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.grid.medium),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Both drawables are the same placeholder, so the thumbnail and the map look identical.
        OrderTrackingCard(
            trackingNumber = "123456789",
            itemName = "Item name and amount of items in shipment",
            itemQuantity = 2,
            date = "Feb 02, 2023",
            thumbnail = R.drawable.placeholder,
            mapImage = R.drawable.placeholder,
        )

        // Sample wishlist holding a single item, shown with the same placeholder drawable as the
        // order card.
        WishlistCard(
            wishlistImage = R.drawable.placeholder,
            wishlistName = "My Favorites",
            wishlistSize = 1,
        )

        // The state argument takes the combined city, region and postcode line, not just a state
        // name.
        EditAddressCard(
            name = "Jordan Sample",
            street = "100 Example Street",
            state = "Springfield, ZZ 00000",
        )

        // The links share the card's one onLinkClick. It is empty, so no tap does anything.
        LinkBlockCard(
            links = listOf(
                LinkItem(
                    icon = R.drawable.ic_my_details,
                    text = "My details",
                ),
                LinkItem(
                    icon = R.drawable.menu_icon_orders,
                    text = "My orders",
                ),
                LinkItem(
                    icon = R.drawable.ic_loyalty,
                    text = "Refer a friend",
                ),
            ),
            onLinkClick = { },
        )
    }
}
