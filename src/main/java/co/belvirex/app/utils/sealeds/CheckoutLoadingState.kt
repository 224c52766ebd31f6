package co.belvirex.app.utils.sealeds

/**
 * Where the checkout's creation or update stands.
 */
sealed class CheckoutLoadingState {
    object Loading : CheckoutLoadingState()
    object Complete : CheckoutLoadingState()
    class Failed(val exception: Exception) : CheckoutLoadingState()
}
