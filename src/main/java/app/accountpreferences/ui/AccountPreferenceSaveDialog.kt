package app.accountpreferences.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.errordialog.LayoutBottomSheetDialog
import com.banking.settings.R
import androidx.core.content.ContextCompat

class AccountPreferenceSaveDialog(
    @LayoutRes layoutId: Int,
    cancelable: Boolean
) : LayoutBottomSheetDialog(layoutId, cancelable) {

    /**
     * These views are set in onCreateView only when the super view is non-null; calling either
     * show method before that throws.
     */
    private lateinit var progressView: View
    private lateinit var textView: TextView

    /**
     * Displays the save dialog error for a certain amount of milliseconds,
     * then dismisses the dialog.
     *
     * @param delayInMillis the duration to show the failure text for
     */
    fun showSaveFailed(delayInMillis: Long) {
        // Only the failure state recolours the background, and only when the view exists.
        view?.apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.core_error_color))
        }

        progressView.visibility = View.GONE
        textView.setText(R.string.account_preferences_save_failed)

        // The dismiss is posted to the main looper after delayInMillis; a delay of zero still
        // defers it to a later message.
        Handler(Looper.getMainLooper()).postDelayed({
            dismiss()
        }, delayInMillis)
    }

    /**
     * Displays the save dialog success for a certain amount of milliseconds,
     * then dismisses the dialog.
     *
     * @param delayInMillis the duration to show the success text for
     */
    fun showSaveComplete(delayInMillis: Long) {
        progressView.visibility = View.GONE
        textView.setText(R.string.account_preferences_save_complete)

        Handler(Looper.getMainLooper()).postDelayed({
            dismiss()
        }, delayInMillis)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val dialog = super.onCreateView(inflater, container, savedInstanceState)

        if (dialog != null) {
            progressView = dialog.findViewById(R.id.progress_bar_id)
            textView = dialog.findViewById(R.id.saving_text_id)
        }

        return dialog
    }

}
