package co.belvirex.commonuicompose.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import co.belvirex.commonuicompose.theme.BelvirexTheme

// Dynamic card line option composable, which lays out a heading, an optional tag,
// leading content and optional trailing content.

@Composable
fun DynamicCardLineOption(
    modifier: Modifier = Modifier,
    @StringRes headingText: Int? = null,
    @StringRes tagText: Int? = null,
    tagColor: Color? = null,
    leadingContent: @Composable ColumnScope.() -> Unit,
    trailingContent: (@Composable ColumnScope.() -> Unit)? = null
) {
    // The padding comes before fillMaxWidth, so the row spans the full width and its content sits
    // inset by the medium grid spacing.
    Row(
        modifier = modifier
            .padding(BelvirexTheme.spacing.grid.medium)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When there is no trailing content, this weighted column takes the whole width left after
        // padding.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(BelvirexTheme.spacing.grid.small),
            horizontalAlignment = Alignment.Start
        ) {
            // SpaceBetween pushes the tag to the far end when a heading is present. With no
            // heading, the tag sits alone at the start.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                headingText?.let {
                    val text = stringResource(headingText)
                    Text(
                        text = text,
                        color = BelvirexTheme.colors.textColors.primaryText,
                        style = BelvirexTheme.typography.h2
                    )
                }

                // The tag is only shown when both its text and its color are set
                tagText?.let {
                    tagColor?.let {
                        BelvirexTag(
                            text = tagText,
                            color = tagColor
                        )
                    }
                }
            }

            leadingContent()
        }
        trailingContent?.let {
            // With weights 1 and 0.5, the leading column gets two thirds of the row's width and
            // this column one third. For example, 300dp left after padding splits into 200dp and
            // 100dp.
            Column(
                modifier = Modifier.weight(0.5f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                it()
            }
        }
    }
}
