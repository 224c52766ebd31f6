package co.belvirex.app.models.checkout

/**
 * A way to ship a checkout: handle is what the checkout is updated with.
 */
data class ShippingRate(
    val handle: String? = null,
    val title: String? = null,
    val price: Money? = null
)
