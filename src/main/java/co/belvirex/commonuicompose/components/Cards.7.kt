package co.belvirex.commonuicompose.components

import androidx.compose.foundation.clickable
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import co.belvirex.commonuicompose.R

@Composable
fun CheckoutSubscriptionFrequencyCard(
    modifier: Modifier = Modifier,
    interval: Int,
    unit: String,
    onClick: () -> Unit,
) {
    // Rebuilt only when onClick changes, so clickable gets the same lambda instance across
    // recompositions with an unchanged callback.
    val onClickLambda = remember(onClick) { { onClick.invoke() } }

    // The whole card is the click target; the arrow icon has no content description, so
    // accessibility services skip it.
    BelvirexCard(
        modifier = modifier
            .clickable(onClick = onClickLambda),
        content = {
            DynamicCardLineOption(
                titleId = R.string.subscriptions_frequency,
                content = { CheckoutSubscriptionFrequencyContent(interval, unit) },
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
 * tagText and tagColor default to null and pass unchanged into the line option's first tag.
 */
@Composable
fun CheckoutShipToStoreCard(
    modifier: Modifier = Modifier,
    mainText: String,
    tagText: Int? = null,
    tagColor: Color? = null,
    onClick: () -> Unit,
) {
    // Same keyed wrapper as the frequency card.
    val onClickLambda = remember(onClick) { { onClick.invoke() } }

    BelvirexCard(
        modifier = modifier.clickable(onClick = onClickLambda),
        content = {
            DynamicCardLineOption(
                titleId = R.string.checkout_ship_to_store,
                tagText1 = tagText,
                tagColor1 = tagColor,
                content = { CheckoutShipToStoreCardContent(mainText) },
            )
        }
    )
}
