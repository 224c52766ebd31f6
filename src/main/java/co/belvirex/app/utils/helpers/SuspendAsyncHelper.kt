package co.belvirex.app.utils.helpers

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Turns a callback API into a suspend call: the block gets an onSuccess and an onFailure callback;
 * the first one called ends the call with its value or its exception.
 */
object SuspendAsyncHelper {
    suspend fun runAsSuspendAsync(block: (onSuccess: (Any?) -> Unit, onFailure: (Exception) -> Unit) -> Unit): Any? =
        suspendCancellableCoroutine { continuation ->
            block(
                { if (continuation.isActive) continuation.resume(it) },
                { if (continuation.isActive) continuation.resumeWithException(it) }
            )
        }
}
