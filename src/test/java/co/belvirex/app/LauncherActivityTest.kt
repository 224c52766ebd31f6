package co.belvirex.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import co.belvirex.testing.StandInServerRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    @get:Rule(order = 0)
    val server = StandInServerRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<LauncherActivity>()

    @Test
    fun launcherStartsTheAppAndShowsTheMainScreen() {
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Belvirex").fetchSemanticsNodes().isNotEmpty() }
    }
}
