package co.belvirex.commondomain.themeoptions

data class ThemeOptions(
    val applications: List<Application>? = null,
    val maximumProductImages: Int? = null
)
