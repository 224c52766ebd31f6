package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

@Composable
fun EditAddressCard(
    modifier: Modifier = Modifier,
    name: String,
    street: String,
    state: String
) {
    // The caller's modifier styles the outer card only; the inner row always fills the card's
    // width.
    BelvirexCard(
        modifier = modifier
    ) {
        FullAddressOption(
            street = street,
            state = state,
            name = name,
            optionImage = R.drawable.ic_checkmark,
            optionImageColor = BelvirexTheme.colors.themeColors.accentColor,
            verticalAlignment = Alignment.CenterVertically,
            showButton = true
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(BelvirexTheme.spacing.grid.medium),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_edit_icon),
                contentDescription = stringResource(id = R.string.subscriptions_edit_address),
                modifier = Modifier.size(ButtonDefaults.IconSize)
            )
            // In a Row only the width of this square spacer matters; it separates the icon from
            // the label.
            Spacer(modifier = Modifier.size(BelvirexTheme.spacing.gutter))
            Text(
                text = stringResource(id = R.string.subscriptions_edit_address),
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
fun LinkBlockCard(
    modifier: Modifier = Modifier,
    links: List<LinkItem>,
    onLinkClick: () -> Unit
) {
    BelvirexCard(
        modifier = modifier
    ) {
        // The card gives this LazyColumn its height, so it must not sit inside a vertically
        // scrolling parent without a bounded height; Compose rejects nested lazy lists of infinite
        // height.
        LazyColumn {
            // Every link shares the one no-argument callback, so the caller cannot tell from it
            // which link was tapped.
            linkBlockItems(links, onLinkClick)
        }
    }
}
