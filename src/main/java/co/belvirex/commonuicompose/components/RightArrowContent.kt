package co.belvirex.commonuicompose.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import co.belvirex.commonuicompose.R
import co.belvirex.commonuicompose.theme.BelvirexTheme

/**
 * Right-arrow icon content for a dynamic card line option.
 */
internal val RightArrowContent: @Composable ColumnScope.() -> Unit = @androidx.compose.runtime.Composable { Icon(
    painter = painterResource(id = R.drawable.ic_right_arrow),
    contentDescription = null,
    modifier = Modifier.size(BelvirexTheme.dimensions.icons.small),
    tint = BelvirexTheme.colors.fixedColors.secondaryIcon
) }
