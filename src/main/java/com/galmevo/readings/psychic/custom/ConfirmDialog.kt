/*
 * Builds an alert dialog whose title, message and two button labels come from a bundle filled by
 * newInstance, and relays button taps to an optional listener. Callers create it with newInstance,
 * attach a listener with setDialogListener, then show it; onCreateDialog reads the strings back
 * and adds only the parts that are non-empty.
 */
package com.galmevo.readings.psychic.custom

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.galmevo.readings.psychic.ApiActivity
import com.galmevo.readings.psychic.R

class ConfirmDialog : DialogFragment() {
    interface DialogListener {
        fun onPositiveClick()
        fun onNegativeClick()
    }

    companion object {
        fun newInstance(
            title: String,
            message: String,
            positive: String,
            negative: String
        ): ConfirmDialog {
            val dialog = ConfirmDialog()

            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("message", message)
            bundle.putString("positive", positive)
            bundle.putString("negative", negative)

            // Keeping the strings in the arguments lets the fragment rebuild the same dialog after
            // recreation; the listener is not kept there, so it stays null until it is set again.
            dialog.arguments = bundle

            return dialog
        }
    }

    var listener: DialogListener? = null
        private set

    fun setDialogListener(dialogListener: DialogListener) {
        listener = dialogListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val title = arguments?.getString("title")
        val message = arguments?.getString("message")
        val positive = arguments?.getString("positive")
        val negative = arguments?.getString("negative")

        // The host activity must be an ApiActivity, or this cast throws.
        val builder = AlertDialog.Builder(activity as ApiActivity, R.style.AlertDialogStyle)
        if (!title.isNullOrEmpty()) builder.setTitle(title)
        if (!message.isNullOrEmpty()) builder.setMessage(message)
        // An empty or missing label leaves that button out; with a null listener, a tap only
        // dismisses the dialog.
        if (!positive.isNullOrEmpty()) {
            builder.setPositiveButton(positive) { _: DialogInterface?, _: Int ->
                listener?.onPositiveClick()
            }
        }
        if (!negative.isNullOrEmpty()) {
            builder.setNegativeButton(negative) { _: DialogInterface?, _: Int ->
                listener?.onNegativeClick()
            }
        }
        return builder.create()
    }
}
