package co.belvirex.utilities

import android.util.Log

object Logger : LogInterface {

    /**
     * The tag of the calling class, read with an implicit receiver after importing Logger.TAG.
     */
    val Any.TAG: String
        @JvmName("tagOf") get() = getTAG(this)

    fun getTAG(any: Any): String = any::class.java.simpleName

    override fun logError(tag: String, message: String?, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }
}
