package co.belvirex.testing

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.robolectric.Shadows.shadowOf

/**
 * Runs a suspend block on the main thread as the app does, turning the main looper until it ends,
 * so that callbacks posted to the main thread (Firebase tasks, postValue) are delivered.
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> runOnMainLooper(timeoutMillis: Long = 30_000, block: suspend CoroutineScope.() -> T): T {
    val result = CoroutineScope(Dispatchers.Main).async(block = block)
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (!result.isCompleted) {
        check(System.currentTimeMillis() < deadline) { "Timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    shadowOf(Looper.getMainLooper()).idle()
    return result.getCompleted()
}
