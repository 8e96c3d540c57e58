/*
 * A consent dialog fragment whose answer goes to the DialogEvent passed to its constructor.
 */
package kr.welmeto.sdk.core.ui.dialog.privacy

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import kr.welmeto.sdk.R
import kr.welmeto.sdk.core.ui.dialog.DialogEvent

/**
 * Asks consent to collect the device information the offer wall needs. "동의" calls
 * [DialogEvent.positive], "거부" [DialogEvent.negative]; the dialog can't be cancelled otherwise.
 */
class PrivacyAgreementDialog() : DialogFragment() {

    /**
     * Held only in memory, not in the arguments, so a fragment recreated through the no-argument
     * constructor has none.
     */
    private var event: DialogEvent? = null

    constructor(event: DialogEvent) : this() {
        this.event = event
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Blocks the back press; setCanceledOnTouchOutside below blocks taps outside the dialog.
        isCancelable = false
        // Recreated by the fragment manager (e.g. after a rotation), the dialog has lost its
        // event: it removes itself, and the recreated screen asks again.
        if (event == null) {
            // showsDialog false keeps the fragment from building and showing a dialog before it is
            // removed.
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    /**
     * AlertDialog buttons dismiss the dialog themselves after the event is called.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.privacy_agreement_dialog_title)
            .setMessage(R.string.privacy_agreement_dialog_message)
            .setPositiveButton(R.string.privacy_agreement_dialog_agree) { _, _ -> event?.positive() }
            .setNegativeButton(R.string.privacy_agreement_dialog_disagree) { _, _ -> event?.negative() }
            .create()
            .apply { setCanceledOnTouchOutside(false) }
    }
}
