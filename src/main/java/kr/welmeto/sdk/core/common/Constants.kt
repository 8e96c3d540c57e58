/*
 * Shared constants: the range of server result codes whose message is shown to the user.
 */
package kr.welmeto.sdk.core.common

object Constants {
    /**
     * Server result codes in this range carry a message meant for the user (shown as it is),
     * unlike other failure codes, which are reported as a generic error.
     */
    val ERROR_CODE_RANGE_600_TO_699: IntRange = 600..699
}
