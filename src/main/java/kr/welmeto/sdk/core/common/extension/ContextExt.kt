/*
 * Helpers that tell the user about a failure, either as a short toast or as a blocking dialog
 * whose OK button runs a follow-up action; the top-level showFailureDialog forwards to the
 * extension for callers that pass the activity as an argument.
 */
package kr.welmeto.sdk.core.common.extension

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

/** Shows [message] as a short toast. */
fun Context.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * Shows a non-cancelable dialog with [message] and one OK button, which dismisses it and runs
 * [onConfirm]. Nothing is shown when the activity is finishing or destroyed.
 */
fun AppCompatActivity.showFailureDialog(message: String, onConfirm: () -> Unit) {
    // When the dialog is skipped, onConfirm never runs either, so callers can't rely on it
    // running.
    if (isFinishing || isDestroyed) return
    AlertDialog.Builder(this)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton("확인") { dialog, _ ->
            dialog.dismiss()
            // Runs after dismiss, so the action starts with the dialog already gone.
            onConfirm()
        }
        .show()
}

/** Same as [AppCompatActivity.showFailureDialog], with the activity as an argument. */
@JvmName("showFailureDialogOn")
fun showFailureDialog(activity: AppCompatActivity, message: String, onConfirm: () -> Unit) {
    activity.showFailureDialog(message, onConfirm)
}
