/*
 * Shows a secure payment challenge page in the shared web view screen and closes the hosting
 * activity with RESULT_OK once its view model reports the challenge is over. The page address is
 * passed in the fragment arguments under the key "url", and a progress indicator is shown whenever
 * a page starts loading.
 */
package co.belvirex.app.checkout.modules.checkoutchallenge

import android.app.Activity
import android.os.Bundle
import android.view.View
import co.belvirex.app.databinding.FragmentWebviewBinding
import co.belvirex.app.modules.base.BaseActivity
import co.belvirex.app.modules.webview.WebViewFragment
import co.belvirex.commonandroid.extensions.view.visible

class SecurePaymentChallengeFragment : WebViewFragment() {

    private val viewModel: SecurePaymentChallengeViewModel by lazy { createViewModel(this) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // finish() is not called on a torn-down view.
        viewModel.challengeFinishedLiveData.observe(viewLifecycleOwner) {
            // the view model signals that the challenge is done
            (activity as? BaseActivity)?.run {
                // report success to the caller and close
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onPageStarted(url: String) {
        (binding as FragmentWebviewBinding).progressIndicator.visible()
    }

    companion object {
        fun newInstance(
            url: String
        ): SecurePaymentChallengeFragment {
            return SecurePaymentChallengeFragment().apply {
                // Arguments survive fragment recreation, so the url is still available after a
                // configuration change.
                arguments = Bundle().apply {
                    putString("url", url)
                }
            }
        }
    }

}
