package co.belvirex.app.utils.repositories.multicurrency

import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.PreferencesHelperInterface
import co.belvirex.app.utils.repositories.productbadges.ProductBadgesRepository
import co.belvirex.commondomain.global.BelvirexConfiguration
import java.util.Currency
import java.util.Locale

/** The currencies the application sells in (its theme options' list) and the one the user picked. */
object MultiCurrencyRepository : MultiCurrencyRepositoryInterface {
    private val preferencesHelper: PreferencesHelperInterface get() = PreferencesHelper.instance

    override var availableCurrencies: List<String> = emptyList()
        private set

    // The stored choice while it is still offered, else the first currency.
    override val currentSelectedCurrency: String?
        get() = preferencesHelper.selectedCurrency?.takeIf { it in availableCurrencies } ?: availableCurrencies.firstOrNull()

    override suspend fun init() {
        availableCurrencies = BelvirexConfiguration.themeOptions?.currencies.orEmpty().map { it.uppercase() }.distinct()
    }

    // A choice needs at least two currencies.
    override fun isEnabled() = availableCurrencies.size > 1

    // A locale of a country that uses the currency, so that its symbol reads as there ("$" for USD).
    override fun getCurrencyCodeLocale(currencyCode: String): Locale =
        Locale.getAvailableLocales().firstOrNull { locale ->
            locale.country.isNotEmpty() && runCatching { Currency.getInstance(locale).currencyCode }.getOrNull() == currencyCode
        } ?: Locale.getDefault()

    override fun updateSelectedCurrency(currencyCode: String) {
        preferencesHelper.selectedCurrency = currencyCode
    }

    // Cached data priced in the old currency is dropped.
    override fun resetApplication() {
        ProductBadgesRepository.clear()
    }
}
