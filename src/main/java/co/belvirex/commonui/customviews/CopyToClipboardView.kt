/*
 * A FrameLayout that inflates the copy-to-clipboard layout into itself as it is constructed; the
 * binding is internal, so code in the same module can reach the label.
 */
package co.belvirex.commonui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import co.belvirex.commonui.databinding.ViewCopyToClipboardBinding

/**
 * A label (a discount code) whose text CopyToClipboardClickAction copies.
 */
class CopyToClipboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * With attachToParent true, the inflated LinearLayout is added as this view's child.
     */
    internal val binding = ViewCopyToClipboardBinding.inflate(LayoutInflater.from(context), this, true)
}
