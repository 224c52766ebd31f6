package co.belvirex.commonuicompose.components

import androidx.compose.foundation.lazy.LazyListScope
import co.belvirex.commonuicompose.R

/**
 * Link-block `items(…)` builder: each link renders as a [TextLineOption] row with its leading icon, its
 * text and a trailing right arrow.
 */
internal fun LazyListScope.linkBlockContent(
    links: List<LinkItem>,
    onLinkClick: () -> Unit,
) {
    // Rows are keyed by position, and all of them call the same onLinkClick with no index or link
    // passed. An empty list emits no rows.
    items(links.size) { index ->
        TextLineOption(
            mainText = links[index].text,
            leadingIcon = links[index].icon,
            trailingIcon = R.drawable.ic_right_arrow,
            onClick = onLinkClick,
        )
    }
}
