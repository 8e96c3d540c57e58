/*
 * Routes the SDK's logs through android.util.Log at three levels, with a tag given by the caller.
 */
package kr.welmeto.sdk.core.common.util

import android.util.Log

/**
 * Thin wrapper over [android.util.Log] so the SDK logs through one place.
 */
object LogUtil {

    /** Detail log (verbose level), e.g. full requests and responses. */
    fun p(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    /** Debug log. */
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /** Error log with the throwable's stack trace. */
    fun e(tag: String, throwable: Throwable) {
        // A throwable without a message is logged by its toString, so the message line is never
        // empty.
        Log.e(tag, throwable.message ?: throwable.toString(), throwable)
    }
}
