package co.belvirex.commonuicompose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import co.belvirex.commonuicompose.theme.BelvirexTheme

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
    // The caller's modifier sizes and places the card itself; inner padding is fixed here.
    BelvirexCard(
        modifier = modifier
    ) {
        Column(
            modifier = Modifier.padding(BelvirexTheme.spacing.grid.medium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // SpaceBetween keeps the icon and name at the start and pushes the date to the end
            // edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.grid.small),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null contentDescription leaves the icon out of accessibility; the app name
                    // beside it is read instead.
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
                    // One line for the heading and two for the body keep the card height bounded;
                    // longer text is clipped, the Text default.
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
                // The image is drawn only when a resource is given; otherwise the text column
                // stands alone in the row. The null check also lets painterResource take a plain
                // Int.
                if (trailingImage != null) {
                    // The fixed 64.dp size keeps the image the same whatever the drawable's own
                    // size.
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
