/*
 * Glide helpers that load a remote thumbnail into an ImageView, with rounded corners, without
 * them, or as a bitmap of a given size. Each one first goes through skipLoad, which stops for a
 * destroyed activity and clears the view for an empty url, so a reused view doesn't keep an
 * earlier image.
 */
package kr.welmeto.sdk.core.common.extension

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/** How a thumbnail fills its view: CARD crops to fill it, ICON fits inside it. */
enum class ThumbnailType {
    CARD,
    ICON,
}

/** Corner radius of [loadThumbnail], in dp. */
private const val THUMBNAIL_RADIUS_DP = 8

/** The activity behind this context, if any. */
private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext?.findActivity()
    else -> null
}

/**
 * Clears the view when [url] is empty, and does nothing when the view's activity is already
 * destroyed (Glide refuses to load for it). Returns true in both cases, so the caller loads
 * nothing.
 */
private fun ImageView.skipLoad(url: String): Boolean {
    // Checked first, because Glide.with refuses a destroyed activity, so even the clear below must
    // not run. A context with no activity behind it, such as the application, passes this check.
    if (context.findActivity()?.isDestroyed == true) return true
    if (url.isNotEmpty()) return false
    // Also cancels a pending load, so a late result can't fill the view after it was cleared.
    Glide.with(this).clear(this)
    setImageDrawable(null)
    return true
}

/**
 * Loads [url] with rounded corners and leaves the placing to the view (a TopCropImageView keeps
 * the top of the image). An empty url clears the view.
 */
fun ImageView.loadThumbnail(url: String) {
    if (skipLoad(url)) return
    // 8 dp in pixels, e.g. 22 px at density 2.75. coerceAtLeast(1) keeps the radius above zero, as
    // RoundedCorners requires, even when the product truncates to 0.
    val radius = (THUMBNAIL_RADIUS_DP * resources.displayMetrics.density).toInt()
    Glide.with(this)
        .load(url)
        .transform(RoundedCorners(radius.coerceAtLeast(1)))
        .into(this)
}

/**
 * Loads [url] without rounded corners: [ThumbnailType.CARD] crops to fill the view,
 * [ThumbnailType.ICON] fits inside it. An empty url clears the view.
 */
fun ImageView.loadThumbnailWithoutRadius(url: String, thumbnailType: ThumbnailType = ThumbnailType.ICON) {
    if (skipLoad(url)) return
    val request = Glide.with(this).load(url)
    // Both branches return the request with its transformation applied, so into runs in either
    // case.
    when (thumbnailType) {
        ThumbnailType.CARD -> request.centerCrop()
        ThumbnailType.ICON -> request.fitCenter()
    }.into(this)
}

/**
 * Loads [url] as a bitmap, resized to [width] x [height] pixels when both are positive and at
 * its own size otherwise; the view's scale type places it. An empty url clears the view.
 */
fun ImageView.loadThumbnailBitmap(url: String, width: Int, height: Int) {
    if (skipLoad(url)) return
    val request = Glide.with(this).asBitmap().load(url)
    if (width > 0 && height > 0) {
        request.override(width, height).into(this)
    } else {
        request.into(this)
    }
}
