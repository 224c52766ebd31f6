package co.belvirex.utilities.helpers

/**
 * Splits a URL the way Android's Uri reads it, behind an interface so that callers can be handed another.
 */
interface AndroidUriProvider {
    fun getBaseUrlAndPath(url: String): BaseUrlAndPath
}

/**
 * baseUrl is the URL up to and including the last "/" before the last path segment.
 */
data class BaseUrlAndPath(val baseUrl: String?, val lastPathSegment: String?)
