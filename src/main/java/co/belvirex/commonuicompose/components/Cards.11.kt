package co.belvirex.commonuicompose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.unit.dp

import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

// Wishlist summary card: cover image, then the wishlist name with its item count.
@Composable
fun WishlistCard(modifier: Modifier = Modifier,
                 @DrawableRes wishlistImage: Int,
                 wishlistName: String,
                 wishlistSize: Int){
    BelvirexCard(modifier){
        Column(
            modifier = Modifier.padding(BelvirexTheme.spacing.grid.medium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null description marks the image as decorative, leaving the name below to carry
            // the meaning. The fixed 155dp height keeps every card the same height whatever the
            // drawable's size.
            Image(
                painter = painterResource(id = wishlistImage),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(155.dp)
            )
            Spacer(modifier = Modifier.size(BelvirexTheme.spacing.grid.small))
            // count only picks the plural form; wishlistSize is passed again as the format
            // argument so the number shows in the text. In English, 1 selects the singular form,
            // while 0 or 3 select the plural.
            TextLineOption(
                verticalAlignment = Alignment.Top,
                title = wishlistName,
                subtitle = pluralStringResource(
                    id = R.plurals.common_plurals_items_count,
                    count = wishlistSize,
                    wishlistSize
                ),
                secondaryIcon = R.drawable.menu_icon_more
            )
        }
    }
}
