/*
 * Launches the launcher screen under Robolectric with native graphics, waits for start-up, prints
 * its semantics tree and saves the window as a PNG. PixelCopy delivers its result through a
 * Handler on the main looper, so the looper is idled before the result is checked.
 */
package co.belvirex.app

import android.Manifest
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import co.belvirex.testing.StandInServerRule
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start command: launches LauncherActivity against the stand-in server, prints what its
 * screen shows and writes it to target/launcher.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LauncherExample {
    @get:Rule(order = 0)
    val server = StandInServerRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<LauncherActivity>()

    @Test
    fun startsTheAppAndShowsTheMainScreen() {
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Belvirex").fetchSemanticsNodes().isNotEmpty() }
        println(compose.onRoot().printToString())

        val window = compose.activity.window
        val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        // Stays -1 if the callback never runs, so the assertion then fails.
        var result = -1
        PixelCopy.request(window, bitmap, { result = it }, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PixelCopy.SUCCESS, result)
        // The path is relative to the working directory, and outputStream throws if the target
        // folder does not exist.
        File("target/launcher.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
