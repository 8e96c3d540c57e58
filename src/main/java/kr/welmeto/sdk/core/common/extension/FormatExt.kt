/*
 * Number and text formatting for display and requests. The money formats use Korean locale
 * symbols, so the grouping sign is a comma and the decimal sign a dot, and they cut extra digits
 * instead of rounding them.
 */
package kr.welmeto.sdk.core.common.extension

import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

private fun moneyFormat(pattern: String): DecimalFormat =
    DecimalFormat(pattern, DecimalFormatSymbols(Locale.KOREA)).apply {
        // DOWN truncates toward zero: 1234.59 gives "1,234.5", not "1,234.6".
        roundingMode = RoundingMode.DOWN
    }

/** Thousands separators, e.g. 12345 -> "12,345". */
fun Int.toKoreanMoneyFormat(): String = moneyFormat("#,##0").format(this)

/**
 * Thousands separators with at most one decimal place, the rest cut off (never rounded up):
 * 1234.5 -> "1,234.5", 1200.0 -> "1,200".
 */
fun Double.toKoreanMoneyFormat(): String = moneyFormat("#,##0.#").format(this)

/**
 * The value cut (toward zero) to one decimal place: 12.37 -> 12.3, 12.0 -> 12.0. It works on the
 * decimal text of the value, so 0.3 stays 0.3.
 */
fun Double.getFirstDecimalPlace(): Double {
    // NaN and the infinities have no decimal text that BigDecimal accepts, so they are returned as
    // they are.
    if (isNaN() || isInfinite()) return this
    // toString gives the shortest decimal text, "0.3" for 0.3, whereas BigDecimal(0.3) would hold
    // 0.29999... and be cut to 0.2.
    return BigDecimal(toString()).setScale(1, RoundingMode.DOWN).toDouble()
}

/** The text as a value of a query string, URL-encoded as UTF-8: "a&b=c" -> "a%26b%3Dc". */
internal fun String.toQueryValue(): String = URLEncoder.encode(this, "UTF-8")
