/*
 * Builds a sample column of two notification cards from fixed text and placeholder icons, so the
 * card component can be shown on its own. The column fills the space it is given and centres each
 * card horizontally. Cards are separated by the theme's medium grid step, so the gap follows
 * BelvirexTheme rather than a fixed size. No state is kept, and each run of the lambda lays out
 * the same two cards.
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

internal object NotificationCardsContent {
    /**
     * Held as a composable lambda value rather than a function, so it can be passed straight to
     * any parameter that takes composable content.
     */
    val notificationCards: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(
                space = BelvirexTheme.spacing.grid.medium
            ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            NotificationCard(
                appIcon = R.drawable.placeholder,
                appName = "STYLE HOUSE",
                date = "June 23, 2019",
                headingText = "New Black Dress! 🚨",
                bodyText = "It’s finally back! Go get it now before it sells out! You know you want it!",
                trailingImage = R.drawable.placeholder
            )
            // This card leaves trailingImage at its default, so the preview shows the same card both
            // with and without an image.
            NotificationCard(
                appIcon = R.drawable.placeholder,
                appName = "STYLE HOUSE",
                date = "June 23, 2019",
                headingText = "Have a great weekend 🔥",
                bodyText = "Get out with your best Style House this weekend lorem ipsum dolor sit amet, contetur adipisicing elit!"
            )
        }
    }
}
