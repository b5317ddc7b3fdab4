/*
 * Shows a notice that cannot be cancelled, titled for the front of a check, with help text chosen
 * by the camera mode. The mode travels in the fragment's arguments, while the listener is only a
 * field. The single button closes the notice and then calls that listener.
 */
package com.banking.bankinglibrary.activities.fragment.dialogFragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.banking.bankinglibrary.R;

/**
 * How to capture the front of a check in the camera mode shown (0 auto, 1 manual capture). Got it
 * closes the notice and calls the listener.
 */
public class CheckSideDialogFragment extends DialogFragment {
    /**
     * Set only by newInstanceWithListener. A fragment re-created by the system from its arguments
     * has none, and the button then only closes the dialog.
     */
    public DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    public static CheckSideDialogFragment newInstanceWithListener(int cameraMode, DismissListener listener) {
        CheckSideDialogFragment fragment = new CheckSideDialogFragment();
        fragment.dismissListener = listener;
        Bundle args = new Bundle();
        args.putInt("CAMERA_MODE", cameraMode);
        fragment.setArguments(args);
        // Back presses and touches outside do not close it, so the button is the only way out.
        fragment.setCancelable(false);
        return fragment;
    }

    public void show(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().add(this, "CheckSideDialogFragment").commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Mode 0 picks the auto-capture help, and any other value, such as 1, picks the manual
        // one.
        int cameraMode = requireArguments().getInt("CAMERA_MODE");
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.capture_title_front_check)
                .setMessage(cameraMode == 0 ? R.string.rdc2_front_help_auto : R.string.rdc2_front_help_manual)
                .setPositiveButton(R.string.rdc2_got_it, (dialog, which) -> {
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                })
                .create();
    }
}
