package co.belvirex.app.models.checkout

data class CheckoutAddress(
    val email: String? = null,
    val city: String? = null,
    val state: String? = null,
    val stateCode: String? = null,
    val countryName: String? = null,
    val countryCode: String? = null,
    val zipcode: String? = null
)
