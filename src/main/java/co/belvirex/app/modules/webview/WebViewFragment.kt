/*
 * Inflates its own binding in onCreateView, gives the web view a client that relays page starts to
 * an overridable hook and hides the progress bar on finish, then loads the argument URL.
 */
package co.belvirex.app.modules.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import co.belvirex.app.databinding.FragmentWebviewBinding

/**
 * Shows the web page of its "url" argument. Subclasses hear each page start through onPageStarted;
 * the progress indicator hides when a page finishes.
 */
open class WebViewFragment : Fragment() {

    /** Held from onCreateView to onDestroyView. */
    protected var binding: FragmentWebviewBinding? = null

    /**
     * Silences the lint warning for turning JavaScript on below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webViewBinding = FragmentWebviewBinding.inflate(inflater, container, false)
        binding = webViewBinding
        webViewBinding.webView.apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    // A null URL reaches subclasses as an empty string.
                    this@WebViewFragment.onPageStarted(url.orEmpty())
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    // Nothing in this class shows the indicator again, so later page loads run
                    // without it.
                    webViewBinding.progressIndicator.visibility = View.GONE
                }
            }
            // Without a "url" argument nothing loads, so onPageFinished never runs to hide the
            // indicator.
            arguments?.getString(ARG_URL)?.let { loadUrl(it) }
        }
        return webViewBinding.root
    }

    open fun onPageStarted(url: String) = Unit

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed views are not held while the fragment lives on.
        binding = null
    }

    /**
     * The owner sets the scope: passing the activity shares one instance with its other fragments,
     * while passing this fragment gives it its own.
     */
    protected inline fun <reified VM : ViewModel> createViewModel(owner: ViewModelStoreOwner): VM =
        ViewModelProvider(owner)[VM::class.java]

    companion object {
        const val ARG_URL = "url"
    }
}
