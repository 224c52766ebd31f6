/*
 * A hand-written view binding for the copy-to-clipboard layout. inflate builds the view and may
 * attach it, and bind looks up the label.
 */
package co.belvirex.commonui.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import co.belvirex.app.R

/** View binding of res/layout/view_copy_to_clipboard.xml, written by hand as there is no Gradle view binding here. */
class ViewCopyToClipboardBinding private constructor(
    val root: LinearLayout,
    val textToCopyLabel: TextView,
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewCopyToClipboardBinding {
            // Inflated with attachToRoot false, so the returned view is the layout's own root and
            // parent only supplies layout params; it is attached by hand below.
            val root = inflater.inflate(R.layout.view_copy_to_clipboard, parent, false)
            // A null parent with attachToParent true attaches nothing.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws ClassCastException when the root is not a LinearLayout and NullPointerException
         * when the label id is missing.
         */
        @JvmStatic
        fun bind(rootView: View) =
            ViewCopyToClipboardBinding(rootView as LinearLayout, rootView.findViewById<TextView>(R.id.textToCopyLabel)!!)
    }
}
