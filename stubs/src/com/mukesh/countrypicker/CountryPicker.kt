// STAND-IN for CountryPicker (com.mukesh.countrypicker, not served): the countries are Java's ISO
// country list with their English names; every flag is the app's "placeholder" drawable.
package com.mukesh.countrypicker

import android.content.Context
import java.util.Locale

data class Country(val code: String, val name: String, val flag: Int)

class CountryPicker private constructor(private val context: Context) {

    /** The country with this ISO 3166 alpha-2 code (any case); null for an unknown code. */
    fun getCountryByISO(countryIsoCode: String): Country? {
        val code = countryIsoCode.uppercase(Locale.ROOT)
        if (code !in Locale.getISOCountries()) return null
        val flag = context.resources.getIdentifier("placeholder", "drawable", context.packageName)
        return Country(code, Locale("", code).getDisplayCountry(Locale.ENGLISH), flag)
    }

    class Builder {
        private var context: Context? = null

        fun with(context: Context) = apply { this.context = context }

        fun build() = CountryPicker(checkNotNull(context) { "CountryPicker needs a context" })
    }
}
