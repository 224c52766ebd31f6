/*
 * A click callback that shows a short "more" toast in the held context. Each call creates and
 * shows a new Toast.
 */
package co.belvirex.commonuicompose.components

import android.content.Context
import android.widget.Toast

internal class NavigationPreviewMoreClick(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        Toast.makeText(
            context,
            "More Clicked!",
            Toast.LENGTH_SHORT
        ).show()
    }

}
