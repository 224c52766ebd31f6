/*
 * Checks that a CopyToClipboardClickAction runs its given action first and then copies the view's
 * label text to the clipboard. The action reads the clipboard while it runs and finds it still
 * empty; afterwards the clipboard holds the label.
 */
package co.belvirex.commonui.customviews

import android.content.ClipboardManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CopyToClipboardClickActionTest {

    @Test
    fun clickRunsTheActionThenCopiesTheLabel() {
        val context = RuntimeEnvironment.getApplication()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val view = CopyToClipboardView(context).apply { binding.textToCopyLabel.text = "SAVE10" }
        val clipsAtAction = mutableListOf<CharSequence?>()

        CopyToClipboardClickAction({ clipsAtAction += clipboard.primaryClip?.getItemAt(0)?.text }, view).invoke()

        // Recording null shows the action ran before anything was copied.
        assertEquals(listOf(null), clipsAtAction)
        assertEquals("SAVE10", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
