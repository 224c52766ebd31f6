/*
 * Address parts for analytics; every field is nullable, so any may be absent.
 */
package co.belvirex.app.analytics.models

data class AddressAnalyticsModel(
    val city: String?,
    val state: String?,
    val stateCode: String?,
    val countryName: String?,
    val countryCode: String?,
    val zipcode: String?
)
