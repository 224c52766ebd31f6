/*
 * Theme and feature options read from the configuration JSON. Every field is nullable and defaults
 * to null, so a key missing from the JSON leaves it null, and callers must treat null as unset
 * rather than false or empty.
 */
package co.belvirex.commondomain.themeoptions

data class ThemeOptions(
    val applications: List<Application>? = null,
    val merchantThemePrimary: String? = null,
    val merchantThemeAccent: String? = null,
    val merchantThemeIcon: String? = null,
    val logoSize: String? = null,
    val menuBg: String? = null,
    val cartIcon: String? = null,
    val onboardingEnabled: Boolean? = null,
    val currencies: List<String>? = null,
    // The cart's options.
    val isShopPayEnabledCart: Boolean? = null,
    val isDiscountCodeEnabledCart: Boolean? = null,
    val hideCheckoutLoyaltyIcon: Boolean? = null,
    val isAddFavoritedFromCartEnabled: Boolean? = null,
    val isFavoriteSwipeInCartEnable: Boolean? = null,
    // Checkout: the payment types offered (PaymentType names), and whether checkout needs a signed-in customer.
    val checkoutOptions: List<String>? = null,
    val isSignInRequiredForCheckout: Boolean? = null,
    val maximumProductImages: Int? = null
) {
    /**
     * True only for an explicit true; both null and false count as disabled.
     */
    fun isOnboardingEnabled() = onboardingEnabled == true
}
