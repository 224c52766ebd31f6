/*
 * Checks that AbandonedItemViewHolder.bind(url) hands the URL to the Glide instance it was given,
 * with the holder's productImage view as the target, and that the image is square and
 * centre-cropped. A default request listener records the model and target of every finished load,
 * whether it failed or succeeded. The test then pumps the main looper until a load is recorded,
 * since Glide reports on the main thread after working in the background.
 */
package co.belvirex.app.utils.viewholders

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import co.belvirex.app.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AbandonedItemViewHolderTest {

    @Test
    fun bindLoadsTheUrlIntoTheSquareCroppedProductImage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(activity).also(activity::setContentView)
        val loads = mutableListOf<Pair<Any?, Target<*>>>()
        // Both callbacks record the load and return false, so Glide goes on with its usual
        // handling; the test needs only the model and target.
        val glide = Glide.with(activity).addDefaultRequestListener(object : RequestListener<Any> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Any>, isFirstResource: Boolean) =
                false.also { loads += model to target }

            override fun onResourceReady(
                resource: Any, model: Any, target: Target<Any>?, dataSource: DataSource, isFirstResource: Boolean
            ) = false.also { loads += model to target!! }
        })
        // A local file URL under target/; whether the load succeeds or fails, one of the two
        // callbacks records it.
        val url = File("target/no-such-product.png").absoluteFile.toURI().toString()

        val holder = AbandonedItemViewHolder(glide, parent)
        // Glide's view targets wait until the view has a size, so the item view is added to the
        // laid-out parent before binding.
        parent.addView(holder.itemView)
        holder.bind(url)
        // Callbacks arrive only when the main looper runs, so the test idles it and sleeps
        // briefly, giving up after 10 seconds.
        val deadline = System.currentTimeMillis() + 10_000
        while (loads.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }

        val image = holder.itemView.requireViewById<ImageView>(R.id.productImage)
        assertEquals(url, loads.single().first)
        // The target must wrap the very productImage view, not a copy.
        assertSame(image, (loads.single().second as ViewTarget<*, *>).view)
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.scaleType)
        // A 1:1 ratio in ConstraintLayout keeps the image as tall as it is wide, which the next
        // check confirms after layout.
        assertEquals("1:1", (image.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio)
        assertEquals(image.width, image.height)
    }
}
