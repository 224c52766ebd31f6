package co.belvirex.app.utils.sealeds.exceptions

sealed class AsyncException(message: String? = null) : Exception(message) {
    /** A call returned no data where data was required. */
    class NullDataException(message: String? = null) : AsyncException(message)
}
