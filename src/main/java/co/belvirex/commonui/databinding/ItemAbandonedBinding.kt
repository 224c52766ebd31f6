package co.belvirex.commonui.databinding

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import co.belvirex.app.R

/** View binding of res/layout/item_abandoned.xml, written by hand as there is no Gradle view binding here. */
class ItemAbandonedBinding private constructor(
    val root: ConstraintLayout,
    val productImage: ImageView,
) {

    companion object {
        @JvmStatic
        fun bind(rootView: View) = ItemAbandonedBinding(rootView as ConstraintLayout, rootView.findViewById<ImageView>(R.id.productImage)!!)
    }
}
