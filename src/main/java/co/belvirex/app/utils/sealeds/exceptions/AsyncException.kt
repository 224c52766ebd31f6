package co.belvirex.app.utils.sealeds.exceptions

sealed class AsyncException(message: String? = null) : Exception(message) {
    class NullDataException(message: String? = null) : AsyncException(message)
}
