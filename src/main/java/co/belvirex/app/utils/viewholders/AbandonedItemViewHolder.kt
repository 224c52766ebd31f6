/*
 * Shows one product image in a list row: the holder inflates item_abandoned when no view is passed
 * in, and each bind call loads the URL through the shared Glide manager, then applies the scale
 * and aspect-ratio settings.
 */
package co.belvirex.app.utils.viewholders

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.R
import co.belvirex.app.utils.extensions.setConstraintAspectRatio
import co.belvirex.app.utils.extensions.setImageScale
import co.belvirex.app.utils.extensions.setUrlWithOwner
import co.belvirex.commonandroid.extensions.view.inflate
import co.belvirex.commonui.databinding.ItemAbandonedBinding
import com.bumptech.glide.RequestManager

class AbandonedItemViewHolder(
    private val glideManager: RequestManager,
    parent: ViewGroup,
    view: View = parent.inflate(
        R.layout.item_abandoned
    )
) : RecyclerView.ViewHolder(view) {

    /**
     * The binding is made once per holder, so each later bind reuses the same views.
     */
    private val binding = ItemAbandonedBinding.bind(view)

    fun bind(url: String?) {
        binding.productImage.let {
            it.setUrlWithOwner(glideManager, url)
            it.setImageScale()
            it.setConstraintAspectRatio()
        }
    }
}
