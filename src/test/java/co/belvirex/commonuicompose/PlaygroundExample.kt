/*
 * Renders the playground preview in a 360x640dp xhdpi activity with native graphics, so real
 * pixels are drawn. PixelCopy then copies the window into a bitmap, and the bitmap is written as a
 * PNG.
 */
package co.belvirex.commonuicompose

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import co.belvirex.commonuicompose.theme.BelvirexPlaygroundPreview
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The design system's example: renders BelvirexPlaygroundPreview and writes it to target/playground.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PlaygroundExample {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun writesPlaygroundPng() {
        compose.setContent { BelvirexPlaygroundPreview() }
        compose.onNodeWithText("Playground").assertExists()
        val window = compose.activity.window
        val view = window.decorView
        // The bitmap matches the decor view, so the whole window is copied.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // The result stays -1 until the PixelCopy callback runs.
        var result = -1
        PixelCopy.request(window, bitmap, { result = it }, Handler(Looper.getMainLooper()))
        // The callback is posted to the main looper, so the looper must be idled before the result
        // is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PixelCopy.SUCCESS, result)
        val png = File("target/playground.png")
        // use closes the file stream even if compress throws.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
