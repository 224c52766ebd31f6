/*
 * Robolectric tests that run the launcher screen and the parts it joins against the server from
 * StandInServerRule. That rule has order 0, so it wraps the compose rule that starts the activity.
 * The first test waits for start-up, opens the Shop screen from the menu, then seeds
 * CartRepository and raises an item's count from the cart. The second class swaps
 * LauncherActivity's update-manager factory for Play's FakeAppUpdateManager, and renders abandoned
 * items and the discount label in a bare ComponentActivity, finding views by walking the window's
 * tree.
 */
package co.belvirex.app

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import co.belvirex.app.cart.modules.cart.DiscountCodeLabel
import co.belvirex.app.cart.modules.cart.waitFor
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.cartItem
import co.belvirex.app.utils.viewholders.AbandonedItemViewHolder
import co.belvirex.commonui.customviews.CopyToClipboardView
import co.belvirex.testing.StandInServerRule
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    @get:Rule(order = 0)
    val server = StandInServerRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<LauncherActivity>()

    @Test
    fun drawerEntryShowsItsScreenAndTheCartAddsToAnItemsCount() {
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Nothing is clicked until some node shows the title text, which is polled for up to 30
        // 000 ms.
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Belvirex").fetchSemanticsNodes().isNotEmpty() }
        // Index 0 of all clickable nodes is the control that reveals the Shop entry; a clickable
        // node added earlier in the tree would change which one is hit.
        compose.onAllNodes(hasClickAction())[0].performClick()
        // onNodeWithText fails unless exactly one node shows Shop at this moment.
        compose.onNodeWithText("Shop").performClick()
        compose.waitForIdle()
        assertEquals("entry", compose.activity.navController.currentDestination?.route)
        // Three Shop texts are expected once the screen is shown, so adding or dropping a visible
        // Shop label breaks this check.
        assertEquals(3, compose.onAllNodesWithText("Shop").fetchSemanticsNodes().size)

        // Replaced on the UI thread with one item built by cartItem from 1011, 101 and 40.00,
        // before the cart screen is opened.
        compose.runOnUiThread { CartRepository.products = mutableListOf(cartItem("1011", "101", "40.00")) }
        // Several nodes show Cart; onLast takes the final one in tree order.
        compose.onAllNodesWithText("Cart").onLast().performClick()
        compose.onNodeWithText("My Cart").assertExists()
        compose.onNodeWithText("+").performClick()
        // The click raises the count from 1 to 2, which may land after performClick returns, so
        // the repository is polled for up to 10 000 ms.
        compose.waitUntil(10_000) { CartRepository.itemsCount == 2 }
        // Count 2 times price 40.00 in USD; the text must match exactly, multiplication sign
        // included.
        compose.onNodeWithText("2 × 40.00 USD").assertExists()
    }
}

/** The joined parts: Play's update info through the launcher, the abandoned cart's item holders, the discount code label. */
@RunWith(RobolectricTestRunner::class)
class LauncherJoinsTest {
    @get:Rule(order = 0)
    val server = StandInServerRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Depth-first list holding the view itself, then each child's subtree in child order; a view
     * that is not a ViewGroup yields only itself.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all() } } ?: emptyList())
    private inline fun <reified T : View> View.find(): List<T> = all().filterIsInstance<T>()

    @Test
    fun aRequiredUpdateFromPlayStartsItsImmediateFlow() {
        var playStore: FakeAppUpdateManager? = null
        // Set on the class, so the activity launched next gets a FakeAppUpdateManager reporting
        // version code 2 as an IMMEDIATE update of priority 5, and playStore captures that
        // manager.
        LauncherActivity.appUpdateManagerFactory = { activity ->
            FakeAppUpdateManager(activity).apply { setUpdateAvailable(2, AppUpdateType.IMMEDIATE); setUpdatePriority(5); playStore = this }
        }
        // ActivityScenario starts its own LauncherActivity; the compose rule's ComponentActivity
        // plays no part in this test.
        ActivityScenario.launch(LauncherActivity::class.java)
        waitFor { playStore?.isImmediateFlowVisible == true }
    }

    @Test
    fun abandonedItemsAndTheDiscountCodeLabelBindTheirData() {
        val loaded = mutableListOf<Any?>()
        // A default listener sees every load made through this request manager; both callbacks
        // record the model and return false, which leaves Glide's normal handling in place.
        Glide.with(compose.activity).addDefaultRequestListener(object : RequestListener<Any> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Any>, isFirstResource: Boolean) = false.also { loaded += model }
            override fun onResourceReady(resource: Any, model: Any, target: Target<Any>?, dataSource: DataSource, isFirstResource: Boolean) =
                false.also { loaded += model }
        })
        // The listener records a model whether its load succeeds or fails, so only completion of
        // both loads is checked.
        compose.setContent { AbandonedItems(listOf("file:///no/tote.png", "file:///no/shirt.png")); DiscountCodeLabel("SAVE10") }
        compose.waitForIdle()
        val root = compose.activity.window.decorView
        val recycler = root.find<RecyclerView>().single()
        // Two URLs must give two attached children whose holder is an AbandonedItemViewHolder.
        assertEquals(2, (0 until recycler.childCount).count { recycler.getChildViewHolder(recycler.getChildAt(it)) is AbandonedItemViewHolder })
        // Loads finish after binding, so the test polls until both models are in; the set
        // comparison below ignores the order they finished in.
        waitFor { loaded.size == 2 }
        assertEquals(setOf("file:///no/tote.png", "file:///no/shirt.png"), loaded.toSet())

        root.find<CopyToClipboardView>().single().performClick()
        val clipboard = compose.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The !! fails the test when nothing was copied.
        assertEquals("SAVE10", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
