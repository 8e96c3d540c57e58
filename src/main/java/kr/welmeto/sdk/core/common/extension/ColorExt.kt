package kr.welmeto.sdk.core.common.extension

import android.graphics.Color

/**
 * Parses a colour string such as "#3396ff" or "#993396ff" with [Color.parseColor]; an
 * unparsable string throws IllegalArgumentException.
 */
fun String.toColor(): Int = Color.parseColor(this)

/** Same as [String.toColor], for callers that pass the hex string as an argument. */
@JvmName("toColorOf")
fun toColor(hex: String): Int = hex.toColor()
