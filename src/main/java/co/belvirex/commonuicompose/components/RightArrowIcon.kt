/*
 * Supplies the right-arrow icon as an object whose invoke operator is composable, so callers write
 * RightArrowIcon(scope) inside a Column-scoped slot; its size and tint are read from BelvirexTheme
 * each time it composes.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

internal object RightArrowIcon {
    /**
     * Draws a small right-arrow icon in the secondary icon tint.
     */
    @Composable
    operator fun invoke(dynamicCardLineOption: ColumnScope) {
        // A null contentDescription means accessibility services announce nothing for the arrow.
        Icon(
            modifier = Modifier.size(BelvirexTheme.dimensions.icons.small),
            painter = painterResource(id = R.drawable.ic_right_arrow),
            contentDescription = null,
            tint = BelvirexTheme.colors.fixedColors.secondaryIcon
        )
    }
}
