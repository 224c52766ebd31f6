package co.belvirex.app.models.app

/** The outcome of a call: its data, or the exception that stopped it. */
sealed class ObjectResult<out T> {
    data class Success<T>(val data: T) : ObjectResult<T>()
    data class Failure(val exception: Exception) : ObjectResult<Nothing>()
}
