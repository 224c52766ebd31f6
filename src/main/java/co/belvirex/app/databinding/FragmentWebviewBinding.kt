/*
 * Binds the web view layout's root frame, progress bar and web view; inflate builds the view tree
 * and passes it to bind, which finds the two children by id.
 */
package co.belvirex.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import co.belvirex.app.R

/** View binding of res/layout/fragment_webview.xml, written by hand as there is no Gradle view binding here. */
class FragmentWebviewBinding private constructor(
    val root: FrameLayout,
    val progressIndicator: ProgressBar,
    val webView: WebView,
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentWebviewBinding {
            // Passing false makes inflate return the layout's own root rather than the parent, and
            // bind casts that root to FrameLayout.
            val root = inflater.inflate(R.layout.fragment_webview, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws if the root is not a FrameLayout or if either id is missing.
         */
        @JvmStatic
        fun bind(rootView: View) = FragmentWebviewBinding(
            rootView as FrameLayout,
            rootView.findViewById<ProgressBar>(R.id.progressIndicator)!!,
            rootView.findViewById<WebView>(R.id.webView)!!,
        )
    }
}
