/*
 * Tracks whether the news screen is visible, so handling can depend on it.
 */
package kr.welmeto.sdk.feature.news

/**
 * Whether NewsActivity is on screen: FOREGROUND from onResume / onRestart, BACKGROUND from
 * onPause / onStop.
 */
enum class CurrentScreenState {
    FOREGROUND,
    BACKGROUND
}
