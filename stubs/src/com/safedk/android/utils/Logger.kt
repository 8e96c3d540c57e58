/*
 * Stand-in for com.safedk.android.utils.Logger, a log hook that an app-safety tool injects into
 * SDK builds. No package serves it; InquiryFragment calls Logger.d(String), which this writes to
 * the Android log.
 */
package com.safedk.android.utils

import android.util.Log

object Logger {
    @JvmStatic
    fun d(message: String) {
        Log.d("SafeDK", message)
    }
}
