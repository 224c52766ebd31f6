/*
 * Holds a checkout's address fields, all optional, and turns them into the Storefront mailing
 * address input; the state and country codes win over their names when both are set, so stateCode
 * "ON" is sent instead of state "Ontario".
 */
package co.belvirex.app.models.checkout

import com.shopify.buy3.Storefront

data class CheckoutAddress(
    val email: String? = null,
    val city: String? = null,
    val state: String? = null,
    val stateCode: String? = null,
    val countryName: String? = null,
    val countryCode: String? = null,
    val zipcode: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val address1: String? = null,
    val address2: String? = null,
    val phone: String? = null
) {
    /** The address as the Storefront API takes it; the email goes to the checkout on its own. */
    fun toMailingAddress(): Storefront.MailingAddressInput = Storefront.MailingAddressInput()
        .setFirstName(firstName)
        .setLastName(lastName)
        .setPhone(phone)
        .setAddress1(address1)
        .setAddress2(address2)
        .setCity(city)
        .setProvince(stateCode ?: state)
        .setCountry(countryCode ?: countryName)
        .setZip(zipcode)
}
