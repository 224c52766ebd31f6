/*
 * Declares error logging with a tag, an optional message and an optional throwable.
 */
package co.belvirex.utilities

interface LogInterface {
    fun logError(tag: String, message: String?, throwable: Throwable?)
}
