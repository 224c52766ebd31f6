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
    val maximumProductImages: Int? = null
) {
    fun isOnboardingEnabled() = onboardingEnabled == true
}
