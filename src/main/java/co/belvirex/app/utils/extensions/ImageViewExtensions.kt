package co.belvirex.app.utils.extensions

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.RequestManager

/** Width:height of product images laid out in a ConstraintLayout. */
private const val PRODUCT_IMAGE_RATIO = "1:1"

/**
 * Loads url through the owner's Glide manager, so the request follows the owner's lifecycle.
 */
fun ImageView.setUrlWithOwner(glideManager: RequestManager, url: String?) {
    glideManager.load(url).into(this)
}

fun ImageView.setImageScale() {
    scaleType = ImageView.ScaleType.CENTER_CROP
}

fun ImageView.setConstraintAspectRatio() {
    val params = layoutParams as? ConstraintLayout.LayoutParams ?: return
    params.dimensionRatio = PRODUCT_IMAGE_RATIO
    layoutParams = params
}
