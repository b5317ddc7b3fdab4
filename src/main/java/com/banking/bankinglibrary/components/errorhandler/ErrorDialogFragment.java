package com.banking.bankinglibrary.components.errorhandler;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows an ErrorStatus: its title and message with an OK button. When the dialog goes away the
 * listener gets the status's action (go back, dismiss, session time-out).
 */
public class ErrorDialogFragment extends DialogFragment {

    /** Told what to do once the user has closed the error. */
    public interface ErrorActionListener {
        void onErrorAction(ErrorStatus.Action action);
    }

    private ErrorStatus errorStatus;
    private ErrorActionListener listener;

    public static ErrorDialogFragment newInstance(ErrorStatus errorStatus, ErrorActionListener listener) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        fragment.errorStatus = errorStatus;
        fragment.listener = listener;
        return fragment;
    }

    /** Shows the dialog (same as show). */
    public void present(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog the system rebuilt after a rotation or process death has no status or listener,
        // so it closes without showing.
        if (errorStatus == null) {
            setShowsDialog(false);
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setPositiveButton(android.R.string.ok, null);
        ErrorStatusContainer details = errorStatus.getDetails();
        if (details != null) {
            if (details.getTitle() != null) {
                builder.setTitle(details.getTitle());
            } else if (details.getTitleId() != 0) {
                builder.setTitle(details.getTitleId());
            }
            if (details.getMessage() != null || details.getMessageId() == 0) {
                builder.setMessage(details.getMessage());
            } else {
                builder.setMessage(details.getMessageId());
            }
        }
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null && errorStatus != null) {
            listener.onErrorAction(errorStatus.getAction());
        }
    }
}
