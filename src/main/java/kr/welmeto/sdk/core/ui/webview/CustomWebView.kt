/*
 * A WebView that passes each scroll change, with the new and old horizontal and vertical offsets,
 * from onScrollChanged to a single callback.
 */
package kr.welmeto.sdk.core.ui.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView that reports its scroll through [OnScrollChangedCallback].
 */
class CustomWebView : WebView {

    fun interface OnScrollChangedCallback {
        fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    /**
     * At most one callback; setting a new one replaces the old.
     */
    private var onScrollChangedCallback: OnScrollChangedCallback? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Sets the scroll callback. null stops scroll reporting: it also removes the listener set
     * with [setOnScrollChangeListener].
     */
    fun setOnScrollChangedCallback(callback: OnScrollChangedCallback?) {
        onScrollChangedCallback = callback
        if (callback == null) {
            setOnScrollChangeListener(null)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // super runs first, so the WebView's own handling and any View.OnScrollChangeListener see
        // the change before the callback does.
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChangedCallback?.onScroll(l, t, oldl, oldt)
    }
}
