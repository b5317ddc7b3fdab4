package com.banking.bankinglibrary.activities.fragment.dialogFragments

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.banking.bankinglibrary.utils.Utils

import accounts.notifications.DialogManager

/**
 * Custom dialog for representing a default loading circle with accompanying text.
 */
class LoadingDialogFragment : DialogFragment() {

    companion object {
        /**
         * Creates an instance for the [LoadingDialogFragment].
         *
         * @param messageId String resource describing the loading circles task.
         *
         * @return [LoadingDialogFragment]
         */
        fun newInstance(messageId: Int): LoadingDialogFragment {
            // The message id is kept in the arguments, so a fragment the system rebuilds has it too.
            return LoadingDialogFragment().apply { arguments = Bundle().apply { putInt("messageId", messageId) } }
        }
    }
    /**
     * The message text is looked up from messageId each time the dialog is built.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return DialogManager.getInstance()
                .createProgressDialog(AlertDialog.Builder(context), Utils.getStringForId(requireArguments().getInt("messageId")), context)
    }
}
