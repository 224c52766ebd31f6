package co.belvirex.app.models.checkout

data class LineItem(
    val id: String? = null,
    val title: String? = null,
    val quantity: Int? = null,
    val variantId: String? = null,
    val currency: String? = null
)
