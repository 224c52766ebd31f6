package co.belvirex.app.models

/** What a deep link points at: a product (optionally one of its variants), a collection, or the cart. */
data class ResolvedDeepLink(
    val productId: String? = null,
    val variantId: String? = null,
    val collectionId: String? = null,
    val showCart: Boolean = false
)
