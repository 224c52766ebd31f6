package co.belvirex.app.utils.sealeds.exceptions

sealed class AsyncException(message: String?) : Exception(message) {
    /** A call returned no data where data was required. */
    class NullDataException(message: String? = null) : AsyncException(message)
}
