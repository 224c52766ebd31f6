/*
 * Renders each Compose card inside the app theme and checks the text it derives from its arguments
 * and the clicks it reports. Show wraps every card in a Column, so two cards can be tested at
 * once, and assertTexts fails on the first text that no node shows. Clicks are collected into
 * lists or flags so that their order and count can be asserted after the UI actions.
 */
package co.belvirex.commonuicompose

import androidx.compose.ui.res.painterResource
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import co.belvirex.commonuicompose.components.CheckoutPaymentCard
import co.belvirex.commonuicompose.components.CheckoutShipToStoreCard
import co.belvirex.commonuicompose.components.CheckoutShippingEmptyCard
import co.belvirex.commonuicompose.components.LinkBlockCard
import co.belvirex.commonuicompose.components.LinkItem
import co.belvirex.commonuicompose.components.NotificationCard
import co.belvirex.commonuicompose.components.OrderTrackingCard
import co.belvirex.commonuicompose.components.RatingCard
import co.belvirex.commonuicompose.components.RewardOption
import co.belvirex.commonuicompose.components.RewardsOverviewWithBarCard
import co.belvirex.commonuicompose.components.SubscriptionItemCard
import co.belvirex.commonuicompose.components.SubscriptionStatusOverviewCard
import co.belvirex.commonuicompose.components.WaysToEarnCard
import co.belvirex.commonuicompose.components.WishlistCard
import co.belvirex.commonuicompose.theme.BelvirexTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CardsTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * The Column stacks cards that are shown together, such as the two checkout cards below.
     */
    private fun show(content: @Composable () -> Unit) = compose.setContent { BelvirexTheme { Column { content() } } }

    private fun assertTexts(vararg texts: String) = texts.forEach { compose.onNodeWithText(it).assertExists() }

    @Test
    fun ratingCardShowsReview() {
        // The count is passed bare and displayed in brackets as "(12)".
        show { RatingCard(ratingCount = "12", reviewer = "Jane D.", reviewTitle = "Perfect", reviewBody = "Loved it") }
        assertTexts("Jane D.", "Perfect", "Loved it", "(12)")
    }

    @Test
    fun rewardsCardsShowTierAndFireClicks() {
        val clicks = mutableListOf<String>()
        show {
            WaysToEarnCard(
                rewardOptions = listOf(RewardOption("Follow us", "Tag us", "+ 10 pts")),
                onRewardOptionClick = { clicks += "option" },
                onViewMoreClick = { clicks += "more" },
            )
        }
        // Clicking the option title fires the option callback; "View more" and the heading are the
        // card's own strings.
        compose.onNodeWithText("Follow us").performClick()
        compose.onNodeWithText("View more").performClick()
        assertEquals(listOf("option", "more"), clicks)
        assertTexts("Ways to earn extra", "+ 10 pts")
    }

    @Test
    fun rewardsBarCardPicksPluralByLevelCap() {
        show {
            // The balance is passed preformatted, but the progress cap is shown as a plain number,
            // "of 10000".
            RewardsOverviewWithBarCard(image = R.drawable.placeholder, balance = "8,950", rewardTier = "Silver",
                rewardTierLevel = 2, rewardTierLevelCap = 3, rewardTierProgressCap = 10000)
        }
        assertTexts("Level 2 of 3", "of 10000", "Silver")
    }

    @Test
    fun subscriptionCardsShowStatusAndOptionalPrice() {
        show {
            SubscriptionStatusOverviewCard(status = "Inactive", statusColor = Color.Gray,
                statusIcon = painterResource(R.drawable.ic_pause), productImage = painterResource(R.drawable.placeholder),
                productTitle = "Tea", productPrice = "$121.00")
            SubscriptionItemCard(productImage = painterResource(R.drawable.placeholder), productTitle = "Coffee",
                productPrice = "$5.00", productPriceAdjustment = "$4.00", quantity = "2")
        }
        // The status gets a "Status: " prefix, and the item card shows the adjusted price "$4.00".
        assertTexts("Status: Inactive", "Tea", "Coffee", "$4.00")
    }

    @Test
    fun checkoutCardsFireTheirActions() {
        val clicks = mutableListOf<String>()
        show {
            // The tag text is a string resource, rendered as "Total".
            CheckoutShipToStoreCard(mainText = "Outlet Plaza", tagText = R.string.common_total, tagColor = Color.Green) { clicks += "store" }
            CheckoutShippingEmptyCard { clicks += "shipping" }
        }
        // "Ship to store" is the card's own label and triggers its click callback.
        compose.onNodeWithText("Ship to store").performClick()
        assertTexts("Outlet Plaza", "Total")
        // The empty shipping card offers "Add", which fires the second callback.
        compose.onNodeWithText("Add").performClick()
        assertEquals(listOf("store", "shipping"), clicks)
    }

    @Test
    fun paymentCardShowsAddActionOnceBillingIsUnchecked() {
        var added = false
        show {
            CheckoutPaymentCard(cardProviderBranding = R.drawable.ic_visa, cardCheckDigits = "4242", cardExpDate = "09/2030",
                isSameBillingAddress = true) { added = true }
        }
        // Only the last digits are passed; the card adds the dot mask.
        assertTexts("•••• 4242", "09/2030")
        // While the billing address is the same, no "Add" is shown.
        compose.onNodeWithText("Add").assertDoesNotExist()
        // Toggling the billing switch reveals "Add", whose click fires the callback.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Add").performClick()
        assertEquals(true, added)
    }

    @Test
    fun accountCardsShowLinksAndCounts() {
        var linkClicks = 0
        show {
            LinkBlockCard(links = listOf(LinkItem("My details", R.drawable.ic_my_details)), onLinkClick = { linkClicks++ })
            WishlistCard(wishlistImage = R.drawable.placeholder, wishlistName = "Favorites", wishlistSize = 1)
        }
        compose.onNodeWithText("My details").performClick()
        assertEquals(1, linkClicks)
        // A size of 1 is shown in the singular as "1 item".
        assertTexts("Favorites", "1 item")
    }

    @Test
    fun orderAndNotificationCardsShowTheirContent() {
        show {
            OrderTrackingCard(trackingNumber = "123456789", itemName = "Dress", itemQuantity = 2, date = "Feb 02",
                thumbnail = R.drawable.placeholder, mapImage = R.drawable.placeholder)
            NotificationCard(appIcon = R.drawable.placeholder, appName = "STYLE HOUSE", date = "June 23",
                headingText = "Back in stock", bodyText = "Go get it")
        }
        // The date gets an "Ordered " prefix, and the quantity 2 is shown as "x2".
        assertTexts("123456789", "Dress", "Ordered Feb 02", "x2", "STYLE HOUSE", "Back in stock", "Go get it")
    }
}
