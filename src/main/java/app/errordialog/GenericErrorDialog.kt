/*
 * Shows an error dialog with one OK button, choosing its title and summary from an integer error
 * code. The factory stores the dialog id and code in the fragment arguments and sets styler and
 * listener on the instance. bindArguments reads them back, hides the secondary button and subtext,
 * and maps the code through getErrorTitle and getErrorMessage.
 */
package app.errordialog

import android.os.Bundle
import android.view.View
import com.banking.core.R
import com.banking.core.ui.dialogs.MessageDialog
import com.banking.core.ui.widgets.ButtonStyler as DialogStyler

class GenericErrorDialog : MessageDialog() {

    companion object Factory {
        /**
         * Only dialogId and genericErrorCode go into the bundle. The style and listener are plain
         * instance fields.
         */
        fun newInstance(
            dialogId: Int,
            listener: GenericErrorListener?,
            genericErrorCode: Int,
            style: DialogStyler,
        ): GenericErrorDialog {
            val bundle = Bundle()
            bundle.putInt("KEY_DIALOG_ID", dialogId)
            bundle.putInt("KEY_GENERIC_ERROR_CODE", genericErrorCode)

            val dialog = GenericErrorDialog()
            dialog.arguments = bundle
            dialog.styler = style
            dialog.listener = listener
            return dialog
        }
    }

    override fun bindArguments() {
        // getInt gives 0 for a missing key, so the id is 0 whenever it wasn't stored.
        dialogId = arguments?.getInt("KEY_DIALOG_ID") ?: 0

        styler?.let { viewBinding.primaryButton.setStyler(it) }

        viewBinding.secondaryButton.visibility = View.GONE

        // The -1 fallback applies only when arguments is null. Either way, an unknown code reaches
        // the else branches and shows the application title and message.
        val genericErrorCode = arguments?.getInt("KEY_GENERIC_ERROR_CODE") ?: -1

        viewBinding.dialogTitle.text = getErrorTitle(genericErrorCode)

        viewBinding.dialogSummary.text = getErrorMessage(genericErrorCode)

        viewBinding.dialogSubtext.visibility = View.GONE

        viewBinding.primaryButton.text = resources.getString(R.string.core_dialog_ok)
        // Dismisses first, then reports the stored dialogId. With no listener, the click only
        // dismisses.
        viewBinding.primaryButton.setOnClickListener {
            dismiss()
            listener?.onDialogConfirmed(dialogId)
        }
    }

    /**
     * Codes 2010 and 2016 share the unavailable title, and getErrorMessage tells them apart.
     */
    private fun getErrorTitle(genericErrorCode: Int?): CharSequence {

        return when (genericErrorCode) {
            2001, 2004 -> {
                resources.getString(R.string.generic_error_tittle_application)
            }

            2009 -> {
                resources.getString(R.string.generic_error_title_unauthorized)
            }

            2005 -> {
                resources.getString(R.string.generic_error_title_logged_out)
            }

            2007 -> {
                resources.getString(R.string.generic_error_title_no_network)
            }

            2010 -> {
                resources.getString(R.string.generic_error_title_unavailable)
            }

            2016 -> {
                resources.getString(R.string.generic_error_title_unavailable)
            }

            else -> resources.getString(R.string.generic_error_tittle_application)
        }
    }

    /**
     * For example, 2010 gives the unknown-host message and 2016 the unavailable one, while 2001
     * and 2004 give the same text as the else default.
     */
    private fun getErrorMessage(genericErrorCode: Int?): CharSequence {

        return when (genericErrorCode) {
            2001, 2004 -> {
                resources.getString(R.string.generic_error_message_application)
            }

            2009 -> {
                resources.getString(R.string.generic_error_message_unauthorized)
            }

            2005 -> {
                resources.getString(R.string.generic_error_message_logged_out)
            }

            2007 -> {
                resources.getString(R.string.generic_error_message_no_network)
            }

            2010 -> {
                resources.getString(R.string.generic_error_message_unknown_host)
            }

            2016 -> {
                resources.getString(R.string.generic_error_message_unavailable)
            }

            else -> resources.getString(R.string.generic_error_message_application)
        }
    }
}
