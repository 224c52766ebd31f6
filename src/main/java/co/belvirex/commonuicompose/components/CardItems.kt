package co.belvirex.commonuicompose.components

import androidx.annotation.DrawableRes

/** One way to earn loyalty points, as a row of WaysToEarnCard. */
data class RewardOption(
    val title: String,
    val description: String,
    val pointsText: String,
)

/** One row of LinkBlockCard: its text and leading icon. */
data class LinkItem(
    val text: String,
    @DrawableRes val icon: Int,
)

/** One product of OrderSummary's image row. */
data class Product(
    @DrawableRes val image: Int,
)
