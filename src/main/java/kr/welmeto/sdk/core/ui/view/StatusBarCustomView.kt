/*
 * A spacer view that always measures to the system status bar's height and takes its width from
 * the parent's spec.
 */
package kr.welmeto.sdk.core.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * A view as tall as the status bar, placed at the top of a layout to colour the area under it.
 */
class StatusBarCustomView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Read once when the view is created; onMeasure reuses it.
     */
    private val statusBarHeight: Int = readStatusBarHeight()

    fun setBgColor(color: Int) {
        setBackgroundColor(color)
    }

    /**
     * The height spec is ignored: wrap_content, match_parent and a fixed height all give the
     * status bar height, and 0 when the system has no such dimen.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            statusBarHeight
        )
    }

    /** The "status_bar_height" dimen of the android package; 0 if the system has none. */
    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    private fun readStatusBarHeight(): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
