/*
 * The offered currencies, filled by init, and the current choice; isEnabled needs two or more, and
 * updateSelectedCurrency stores the choice.
 */
package co.belvirex.app.utils.repositories.multicurrency

import java.util.Locale

interface MultiCurrencyRepositoryInterface {
    val availableCurrencies: List<String>
    val currentSelectedCurrency: String?
    suspend fun init()
    fun isEnabled(): Boolean
    fun getCurrencyCodeLocale(currencyCode: String): Locale
    fun updateSelectedCurrency(currencyCode: String)
    fun resetApplication()
}
