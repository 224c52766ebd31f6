/*
 * A click callback that shows a short cart toast in the held context. Each call creates and shows
 * a new Toast.
 */
package co.belvirex.commonuicompose.components

import android.content.Context
import android.widget.Toast

internal class NavigationPreviewCartClick(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        Toast.makeText(
            context,
            "Cart Clicked!",
            Toast.LENGTH_SHORT
        ).show()
    }

}
