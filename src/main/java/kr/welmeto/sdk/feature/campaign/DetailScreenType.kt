/*
 * Marks where the detail screen was opened from, which decides its result code.
 */
package kr.welmeto.sdk.feature.campaign

/**
 * Which screen opened the campaign detail: DEFAULT from a category list, BOARD from the top banner.
 * It decides the result code the detail screen returns.
 */
enum class DetailScreenType {
    DEFAULT,
    BOARD
}
