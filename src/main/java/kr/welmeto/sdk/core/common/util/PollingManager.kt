/*
 * Runs a repeating poll on the main looper. pollRunnable calls the callback and then posts itself
 * again, so one chain of polls runs at a time. stopPolling and resumePolling pause and continue
 * the chain, and destroy ends it. The interval is read from WelmeTo.uiConfig at every scheduling,
 * so a newly loaded board_refresh applies from the next poll.
 */
package kr.welmeto.sdk.core.common.util

import android.os.Handler
import android.os.Looper
import kr.welmeto.sdk.WelmeTo

/**
 * Calls [PollingCallback.onPoll] on the main thread every `board_refresh` seconds of the offer
 * wall configuration. The first poll comes one interval after [startPolling]: the caller does
 * the first load itself.
 */
class PollingManager {

    fun interface PollingCallback {
        fun onPoll()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var callback: PollingCallback? = null
    private var isStarted = false
    private var isRunning = false

    private val pollRunnable = object : Runnable {
        override fun run() {
            if (!isRunning) return
            callback?.onPoll()
            // The callback may have stopped or destroyed the manager.
            if (isRunning) scheduleNext()
        }
    }

    fun setPollingCallback(callback: PollingCallback) {
        this.callback = callback
    }

    /** Starts polling; the first poll comes one interval later. */
    fun startPolling() {
        isStarted = true
        isRunning = true
        // Removes a poll already queued, so calling startPolling twice doesn't start two chains.
        handler.removeCallbacks(pollRunnable)
        scheduleNext()
    }

    /** Removes the pending poll. [resumePolling] starts again. */
    fun stopPolling() {
        isRunning = false
        handler.removeCallbacks(pollRunnable)
    }

    /** Restarts the schedule only if polling was started and is stopped now. */
    fun resumePolling() {
        // isStarted keeps resume from restarting a manager that was never started or was
        // destroyed; checking isRunning keeps it from adding a second chain.
        if (isStarted && !isRunning) {
            isRunning = true
            scheduleNext()
        }
    }

    /** Stops polling for good and drops the callback. */
    fun destroy() {
        stopPolling()
        isStarted = false
        callback = null
    }

    private fun scheduleNext() {
        // E.g. a board_refresh of 30 gives 30000 ms.
        val intervalMillis = WelmeTo.uiConfig.board_refresh * 1000L
        // A non-positive refresh time means no polling.
        if (intervalMillis > 0) {
            handler.postDelayed(pollRunnable, intervalMillis)
        }
    }
}
