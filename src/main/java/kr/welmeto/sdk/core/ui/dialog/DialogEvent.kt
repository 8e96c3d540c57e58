/*
 * The callback that two-button dialogs call with the user's answer.
 */
package kr.welmeto.sdk.core.ui.dialog

/** Answers of a two-button dialog. */
interface DialogEvent {
    fun positive()
    fun negative()
}
