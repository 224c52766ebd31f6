/*
 * Serves as a click callback that first runs the supplied action, then puts the text of the view's
 * copy label on the system clipboard as plain text.
 */
package co.belvirex.commonui.customviews

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

internal class CopyToClipboardClickAction(
    private val action: () -> Unit,
    private val view: CopyToClipboardView
) : () -> Unit {

    override fun invoke() {
        action.invoke()
        val clipboard = view.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText(
            COPY_CLIPBOARD_LABEL_VALUE,
            view.binding.textToCopyLabel.text
        )
        clipboard.setPrimaryClip(clip)
    }

    private companion object {
        const val COPY_CLIPBOARD_LABEL_VALUE = "discount code label"
    }

}
