/*
 * Checks, inside a Robolectric activity, that WebViewFragment loads the URL from its "url"
 * argument and that its web client hides the progress indicator once a page finishes.
 */
package co.belvirex.app.modules.webview

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import co.belvirex.app.R
import co.belvirex.app.modules.base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewFragmentTest {

    @Test
    fun loadsItsUrlArgumentAndHidesProgressWhenThePageFinishes() {
        val url = "https://shop.example/3ds/challenge"
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val fragment = WebViewFragment().apply { arguments = Bundle().apply { putString("url", url) } }
        // commitNow runs the transaction synchronously, so the fragment's view exists before the
        // lookups below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val webView = fragment.requireView().requireViewById<WebView>(R.id.webView)
        val progress = fragment.requireView().requireViewById<View>(R.id.progressIndicator)

        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // Set visible first so the GONE check proves onPageFinished changed it.
        progress.visibility = View.VISIBLE
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        assertEquals(View.GONE, progress.visibility)
    }
}
