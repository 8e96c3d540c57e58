/*
 * View helpers: a click listener that drops repeated clicks, and a shortcut to ConstraintLayout
 * params.
 */
package kr.welmeto.sdk.core.common.extension

import android.os.SystemClock
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/** Clicks within this time of the last accepted click on the same view are ignored. */
private const val SINGLE_CLICK_INTERVAL_MS = 600L

/**
 * Sets a click listener that ignores repeated clicks (double taps) within
 * [SINGLE_CLICK_INTERVAL_MS] of the last accepted one.
 */
fun View.setOnSingleClickListener(onClick: (View) -> Unit) {
    // Each call makes its own listener object, so the last click time belongs to one view and
    // starts over when a new listener is set.
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime = 0L

        override fun onClick(view: View) {
            val now = SystemClock.elapsedRealtime()
            // 0 means no click yet, so the first click always passes. Only accepted clicks move
            // lastClickTime: after clicks at 1000 and 1400 ms, the second is dropped, and one at
            // 1700 ms passes.
            if (lastClickTime != 0L && now - lastClickTime < SINGLE_CLICK_INTERVAL_MS) return
            lastClickTime = now
            onClick(view)
        }
    })
}

/** This view's layout params as [ConstraintLayout.LayoutParams]; the parent must be a ConstraintLayout. */
fun View.constraintParams(): ConstraintLayout.LayoutParams = layoutParams as ConstraintLayout.LayoutParams
