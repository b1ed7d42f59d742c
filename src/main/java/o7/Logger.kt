/*
 * Writes the library's messages to the Android log under one tag, at info, debug or verbose level.
 */
package o7

import android.util.Log

/** The library's log. */
object Logger {
    private const val TAG = "LandaZo"

    @JvmStatic
    @JvmOverloads
    fun log(message: String, throwable: Throwable? = null) {
        Log.i(TAG, message, throwable)
    }

    @JvmStatic
    fun debug(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun trace(message: String) {
        Log.v(TAG, message)
    }
}
