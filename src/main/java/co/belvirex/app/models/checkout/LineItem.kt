/*
 * A checkout line read from JSON, all optional; the variant id comes from the variant_id key.
 */
package co.belvirex.app.models.checkout

import com.google.gson.annotations.SerializedName

data class LineItem(
    val id: String? = null,
    val title: String? = null,
    val quantity: Int? = null,
    @SerializedName("variant_id")
    val variantId: String? = null,
    val currency: String? = null
)
