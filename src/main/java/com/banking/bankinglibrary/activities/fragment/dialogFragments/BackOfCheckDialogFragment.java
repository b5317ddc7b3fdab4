/*
 * Shows a non-cancelable dialog with an alert-tinted header and a message, which closes only
 * through its "got it" button. The message comes from the "CUSTOM_TEXT" argument when the factory
 * was given a non-empty one; otherwise onCreate builds it from string resources. Pressing the
 * button notifies the DismissListener if one is set, or else posts a DismissEvent on the default
 * EventBus, and then dismisses. onStart stretches the window to full screen on non-tablet devices,
 * moves focus to the button and announces an accessibility message.
 */
package com.banking.bankinglibrary.activities.fragment.dialogFragments;

import events.DismissEvent;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import androidx.core.content.res.ResourcesCompat;

import accounts.notifications.AccessibilityUtils;
import accounts.notifications.PlatformUtils;

public class BackOfCheckDialogFragment extends DialogFragment {
    /**
     * Assigned in onCreateView; onStart focuses it only when it is set.
     */
    public View gotItButton;
    /**
     * Kept in a field rather than in the arguments, so a fragment the system recreates has no
     * listener and falls back to posting a DismissEvent.
     */
    public DismissListener dismissListener;
    public String message;

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * A null argument is ignored, so any listener already set is kept.
     */
    public final void setDismissListener(DismissListener dismissListener) {
        if (dismissListener != null) {
            this.dismissListener = dismissListener;
        }
    }

    public static BackOfCheckDialogFragment newInstance(String msg){
       return BackOfCheckDialogFragment.newInstanceWithListener(msg,null);
    }

    public static BackOfCheckDialogFragment newInstanceWithListener(String msg,
                                                                    DismissListener listener) {
        BackOfCheckDialogFragment mobileDepositDialogFragment = new BackOfCheckDialogFragment();
        mobileDepositDialogFragment.setDismissListener(listener);
        Bundle args = new Bundle();
        // A null or empty msg is left out of the bundle, so onCreate builds the default text; for
        // example, newInstance("") shows the resource-built message.
        if(!TextUtils.isEmpty(msg)){
            args.putString("CUSTOM_TEXT", msg);
        }
        mobileDepositDialogFragment.setArguments(args);

        // Not cancelable, so neither back nor a touch outside dismisses it; only the button does.
        mobileDepositDialogFragment.setCancelable(false);

        return mobileDepositDialogFragment;
    }

    public void show(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        final String tag = "BackOfCheckDialogFragment";
        ft.add(this, tag);
        ft.commit();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling only dismisses; it neither calls the listener nor posts a DismissEvent.
        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args.containsKey("CUSTOM_TEXT")){
            message = args.getString("CUSTOM_TEXT");
        } else {
            // The default header text is trimmed, then formatted into the
            // print_mobile_deposit_only string.
            String header = Utils.getStringResource(R.string.IFF_Header_Text).trim();
            String customHeaderText = Utils.getFormattedString(R.string.print_mobile_deposit_only, header);
            message = customHeaderText;
        }
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final Context context = getActivity();
        View layout = inflater.inflate(R.layout.misnap_check_back_tutorial_dialog, container, false);
        Drawable drawableAlert = ResourcesCompat.getDrawable(context
                        .getResources(), R.drawable.icon_alert_transfer_fee,
                null);
        // If the drawable can't be loaded the header gets no icon; otherwise SRC_ATOP tints it
        // with the transfer_alert_icon color before it is placed at the start of the header.
        if (drawableAlert != null) {
            drawableAlert.setColorFilter(
                    androidx.core.content.ContextCompat.getColor(context,
                            R.color.transfer_alert_icon),
                    PorterDuff.Mode.SRC_ATOP);
            TextView headerTextView = ((TextView) layout
                    .findViewById(R.id.endorsement_header_id));
            headerTextView
                    .setCompoundDrawablesWithIntrinsicBounds(
                            drawableAlert, null, null,
                            null);

        }
        TextView endorseTextView = (TextView) layout
                .findViewById(R.id.mobile_deposit_text);
        endorseTextView.setText(message);

        gotItButton = layout.findViewById(R.id.btn_got_it);
        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener takes precedence; the EventBus event is posted only when none was
                // set.
                if (BackOfCheckDialogFragment.this.dismissListener !=null){
                    BackOfCheckDialogFragment.this.dismissListener.onDismiss();
                } else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new DismissEvent());
                }
                BackOfCheckDialogFragment.this.dismiss();
            }
        });
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Make the dialog full screen on non-tablet devices
        if (!PlatformUtils.isTablet()) {
            // If the dialog or its window is null, the default layout size is kept.
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        }

        if (gotItButton != null){
            gotItButton.requestFocus();
        }

        // The announcement runs on every onStart, after focus has moved to the button.
        AccessibilityUtils.announceResource(PlatformUtils.identityContext(getActivity()), R.string.deposit_endorsement_required);
    }

}
