/*
 * A currency spinner choice: its currency code and the symbol to show.
 */
package co.belvirex.app.models.dashboard.pokos

data class CurrencySpinnerOption(val currencyCode: String, val symbol: String)
