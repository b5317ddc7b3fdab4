/*
 * Shows a single-button, non-cancelable alert dialog whose title, message, icon, button text and
 * optional DialogConfirmationEvent are carried in its arguments bundle. The three factories fill
 * the same five keys and differ only in where the icon and button text come from. onCreateDialog
 * reads the values back, inflates custom title and message layouts, and passes them to
 * buildDialog. Pressing the button posts the event, if there is one, to the app's event bus.
 */
package com.banking.bankinglibrary.activities.fragment.dialogFragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.tab.components.TextView;
import com.banking.bankinglibrary.utils.Utils;

import accounts.notifications.PlatformUtils;

public class ConfirmationDialogFragment extends DialogFragment
{
    /**
     * The button text is always the AlertButton_OK resource here, and the event is stored as a
     * Parcelable, so it is restored along with the arguments when the fragment is recreated.
     */
    public static ConfirmationDialogFragment newInstanceWithIcon(String title, int icon,
                                                                 String message, DialogConfirmationEvent event)
    {
        ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putString("ConfirmationDialogFragment_Title", title);
        args.putString("ConfirmationDialogFragment_Message", message);
        args.putInt("ConfirmationDialogFragment_Icon", icon);
        args.putParcelable("ConfirmationDialogFragment_Event", event);
        args.putString("ConfirmationDialogFragment_Button", Utils.getStringResource(R.string.AlertButton_OK) );
        fragment.setArguments(args);
        return fragment;
    }

    public static ConfirmationDialogFragment newInstance(String title, String message, DialogConfirmationEvent event)
    {
        // The icon is the platform dialog icon, resolved through resolveDrawableForTablet.
        return newInstanceWithIcon(title,
                Utils.resolveDrawableForTablet(PlatformUtils.getDialogIconResId()),
                message,
                event);
    }

    /**
     * Same keys as newInstance, but the caller supplies the button text instead of the OK
     * resource.
     */
    public static ConfirmationDialogFragment newInstanceWithButton(String title, String message, String confirmationText, DialogConfirmationEvent event)
    {
        ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putString("ConfirmationDialogFragment_Title", title);
        args.putInt("ConfirmationDialogFragment_Icon", Utils.resolveDrawableForTablet(PlatformUtils.getDialogIconResId()));
        args.putString("ConfirmationDialogFragment_Message", message);
        args.putParcelable("ConfirmationDialogFragment_Event", event);
        args.putString("ConfirmationDialogFragment_Button", confirmationText );
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The builder is marked non-cancelable and gets one positive button; no negative or neutral
     * button is added.
     */
    public final AlertDialog.Builder buildDialog(View titleLayout, View dialogLayout,
                                                 String confirmationText, DialogConfirmationEvent event) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setCustomTitle(titleLayout)
                .setView(dialogLayout)
                .setCancelable(false)
                .setPositiveButton(confirmationText, createPositiveListener(event));

        return builder;
    }

    public final DialogInterface.OnClickListener createPositiveListener(final DialogConfirmationEvent event)
    {
        return new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // With a null event the button only closes the dialog, since an AlertDialog button
                // dismisses it after the click.
                if(event != null) {
                    // post the event to the event bus
                    Utils.getEventBus().post(event);
                }
            }

        };
    }

    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets show run after the activity's state was saved, at the risk
        // that the add is lost if that state is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String title = getArguments().getString(
                "ConfirmationDialogFragment_Title");
        // A missing icon key reads as 0, which the icon > 0 check below treats as no icon.
        int icon = getArguments().getInt(
                "ConfirmationDialogFragment_Icon");
        String message = getArguments().getString(
                "ConfirmationDialogFragment_Message");
        String confirmationText =  getArguments().getString(
                "ConfirmationDialogFragment_Button");
        final DialogConfirmationEvent event = getArguments().getParcelable(
                "ConfirmationDialogFragment_Event");

        LayoutInflater dialogInflater = LayoutInflater.from(getActivity());
        View dialogLayout = dialogInflater.inflate(R.layout.confirmation_dialog_fragment_layout, null);
        View titleLayout = dialogInflater.inflate(R.layout.confirmation_dialog_fragment_title_layout, null);

        TextView titleView = titleLayout.findViewById(R.id.title);
        titleView.setText(title);
        TextView messageView = dialogLayout.findViewById(R.id.message);
        messageView.setText(message);

        AlertDialog.Builder builder = buildDialog(titleLayout, dialogLayout, confirmationText, event);
        if(icon > 0)
            builder.setIcon(icon);

        // The fragment's own flag is cleared as well, because DialogFragment applies it to the
        // dialog it returns, overriding the builder's setting.
        setCancelable(false);

        return builder.create();
    }

}
