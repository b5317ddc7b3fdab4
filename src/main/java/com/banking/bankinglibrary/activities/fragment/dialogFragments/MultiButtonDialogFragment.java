/*
 * Builds an alert dialog with up to three buttons, positive, neutral and negative, whose labels
 * and optional events are carried in the arguments bundle. Callers either chain a Builder and call
 * build, which goes through newInstanceFromBuilder, or call newInstanceWithEvents directly.
 * onCreateDialog reads the bundle back, hides or fills the custom title, and passes everything to
 * buildDialog, which adds a button only for a non-empty label. A button with an event posts that
 * event to the app's event bus; a button without one calls dialog.cancel(). Cancelling by back or
 * by an outside touch is governed separately, by the fragment's flag and by a flag in the bundle.
 */
package com.banking.bankinglibrary.activities.fragment.dialogFragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.events.DialogNeutralEvent;
import com.banking.bankinglibrary.events.DialogRejectionEvent;
import com.banking.bankinglibrary.tab.components.TextView;
import com.banking.bankinglibrary.utils.Utils;

public class MultiButtonDialogFragment extends DialogFragment
{


    /**
     * Defaults to not cancellable with a visible title; the neutral button, cancellable and
     * titleVisible have no with... method, so they are set through the public fields directly.
     */
    public static class Builder{
        public String title,message,positiveLabel,neutralLabel,negativeLabel;
        public DialogConfirmationEvent positiveEvent;
        public DialogRejectionEvent negativeEvent ;
        public DialogNeutralEvent neutralEvent ;
        public boolean cancellable =false,titleVisible =true;

        /**
         * The message is the only value the constructor requires; every other field may stay null.
         */
        public Builder(String msg){
            this.message = msg;
        }

        public Builder withTitle(String title){
            this.title = title;
            return this;
        }

        public MultiButtonDialogFragment build(){
            return newInstanceFromBuilder(this);
        }

        public Builder withPositiveButton(String positiveLabel,
                                          DialogConfirmationEvent positiveEvent){
            this.positiveLabel = positiveLabel;
            this.positiveEvent = positiveEvent;
            return this;
        }

        public Builder withNegativeButton(String negativeLabel,
                                          DialogRejectionEvent negativeEvent){
            this.negativeLabel = negativeLabel;
            this.negativeEvent = negativeEvent;
            return this;
        }

    }


    /**
     * All keys share the ConfirmationDialogFragment_ prefix read by onCreateDialog; cancellable
     * sets the fragment's back-press behaviour here and is also stored so onCreateDialog can apply
     * it to outside touches.
     */
    public static MultiButtonDialogFragment newInstanceFromBuilder( Builder b)
    {
        MultiButtonDialogFragment fragment = new MultiButtonDialogFragment();
        Bundle args = new Bundle();
        args.putString("ConfirmationDialogFragment_Title", b.title);
        args.putBoolean("ConfirmationDialogFragment_Title_VISIBILITY", b.titleVisible);
        args.putString("ConfirmationDialogFragment_Message", b.message);
        args.putString("ConfirmationDialogFragment_PositiveLabel", b.positiveLabel);
        args.putParcelable("ConfirmationDialogFragment_Positive_Event", b.positiveEvent);
        args.putString("ConfirmationDialogFragment_NeutralLabel", b.neutralLabel);
        args.putParcelable("ConfirmationDialogFragment_Neutral_Event", b.neutralEvent);
        args.putString("ConfirmationDialogFragment_NegativeLabel", b.negativeLabel);
        args.putParcelable("ConfirmationDialogFragment_Negative_Event", b.negativeEvent);
        args.putBoolean("ConfirmationDialogFragment_is_Cancellable", b.cancellable);
        fragment.setCancelable(b.cancellable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes no title-visibility, neutral or cancellable keys, so onCreateDialog falls back to a
     * visible title and no outside-touch cancel. The fragment's setCancelable keeps its default of
     * true, so back still cancels.
     */
    public static MultiButtonDialogFragment newInstanceWithEvents(String title, String message, String
            positiveButtonLabel, DialogConfirmationEvent positiveEvent,
                                                                  String negativeButtonLabel, DialogRejectionEvent negativeEvent)
    {
        MultiButtonDialogFragment fragment = new MultiButtonDialogFragment();
        Bundle args = new Bundle();
        args.putString("ConfirmationDialogFragment_Title", title);
        args.putString("ConfirmationDialogFragment_Message", message);
        args.putString("ConfirmationDialogFragment_PositiveLabel", positiveButtonLabel);
        args.putParcelable("ConfirmationDialogFragment_Positive_Event", positiveEvent);
        args.putString("ConfirmationDialogFragment_NegativeLabel", negativeButtonLabel);
        args.putParcelable("ConfirmationDialogFragment_Negative_Event",negativeEvent);
        fragment.setArguments(args);
        return fragment;
    }

    public final DialogInterface.OnClickListener createCancelListener()
    {
        return new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // cancel() runs the dialog's cancel path before dismissing, unlike a click on an
                // event button, which only dismisses.
                dialog.cancel();
            }
        };
    }

    public final Dialog buildDialog(View titleLayout, View dialogLayout,
                                        String positiveBtnLabel,
                                        String neutralBtnLabel,
                                        String negativeBtnLabel,
                                        DialogConfirmationEvent positiveEvent,
                                        DialogNeutralEvent neutralEvent,
                                        DialogRejectionEvent negativeEvent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogLayout);
        builder.setCustomTitle(titleLayout);

        // Per button: label "OK" with a null event closes through cancel(), and label "OK" with an
        // event posts that event. A null or empty label adds no button, even if an event was
        // given.
        if (!TextUtils.isEmpty(positiveBtnLabel) && positiveEvent == null){
            builder.setPositiveButton(positiveBtnLabel, createCancelListener());
        } else if (!TextUtils.isEmpty(positiveBtnLabel) && positiveEvent != null) {
            builder.setPositiveButton(positiveBtnLabel, createConfirmationListener(positiveEvent));
        }

        if (!TextUtils.isEmpty(neutralBtnLabel) && neutralEvent == null){
            builder.setNeutralButton(neutralBtnLabel, createCancelListener());
        } else if (!TextUtils.isEmpty(neutralBtnLabel) && neutralEvent != null) {
            builder.setNeutralButton(neutralBtnLabel, createNeutralListener(neutralEvent));
        }

        if (!TextUtils.isEmpty(negativeBtnLabel) && negativeEvent == null){
            builder.setNegativeButton(negativeBtnLabel, createCancelListener());
        } else if (!TextUtils.isEmpty(negativeBtnLabel) && negativeEvent != null) {
            builder.setNegativeButton(negativeBtnLabel, createRejectionListener(negativeEvent));
        }
        return builder.create();
    }

    public final DialogInterface.OnClickListener createRejectionListener(final DialogRejectionEvent event)
    {
        return new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // The event is never null here, since buildDialog calls this factory only when
                // negativeEvent is non-null; the same holds for the two listener factories below.
                Utils.getEventBus().post(event);
            }

        };
    }

    public final DialogInterface.OnClickListener createNeutralListener(final DialogNeutralEvent event)
    {
        return new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                Utils.getEventBus().post(event);
            }

        };
    }

    public final DialogInterface.OnClickListener createConfirmationListener(final DialogConfirmationEvent event)
    {
        return new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                    Utils.getEventBus().post(event);
            }

        };
    }

    public void show(FragmentManager manager, String tag) {
        // With a null manager nothing is shown and no error is raised.
        if(manager != null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String title = getArguments().getString(
                "ConfirmationDialogFragment_Title");
        // Defaults to true when the key is absent, as it is for dialogs from
        // newInstanceWithEvents.
        boolean showTitle = getArguments().getBoolean(
                "ConfirmationDialogFragment_Title_VISIBILITY", true);
        String message = getArguments().getString(
                "ConfirmationDialogFragment_Message");
        String positiveBtnLabel = getArguments().getString(
                "ConfirmationDialogFragment_PositiveLabel");

        final DialogConfirmationEvent positiveEvent = getArguments().getParcelable(
                "ConfirmationDialogFragment_Positive_Event");

        String neutralBtnLabel = getArguments().getString(
                "ConfirmationDialogFragment_NeutralLabel");
        final DialogNeutralEvent neutralEvent = getArguments().getParcelable(
                "ConfirmationDialogFragment_Neutral_Event");

        String negativeBtnLabel = getArguments().getString(
                "ConfirmationDialogFragment_NegativeLabel");
        final DialogRejectionEvent negativeEvent = getArguments().getParcelable(
                "ConfirmationDialogFragment_Negative_Event");

        // Defaults to false when the key is absent, so outside touches don't dismiss the dialog.
        boolean isCancelable = getArguments().getBoolean("ConfirmationDialogFragment_is_Cancellable", false);

        LayoutInflater dialogInflater = LayoutInflater.from(getActivity());
        View dialogLayout = dialogInflater.inflate(R.layout.confirmation_dialog_fragment_layout, null);
        View titleLayout = dialogInflater.inflate(R.layout.confirmation_dialog_fragment_title_layout, null);

        if(!showTitle){
            // The hidden title layout is still passed to buildDialog as the custom title, which
            // stops the AlertDialog from drawing its own title.
            titleLayout.setVisibility(View.GONE);
        }else {
            TextView titleView = titleLayout.findViewById(R.id.title);
            titleView.setText(title);
        }

        TextView messageView = dialogLayout.findViewById(R.id.message);
        messageView.setText(message);

        Dialog dialog = buildDialog(titleLayout,
                dialogLayout,positiveBtnLabel,neutralBtnLabel,
                negativeBtnLabel,
                positiveEvent,neutralEvent,negativeEvent);
        // This only covers touches outside the dialog; the back key follows the fragment's
        // setCancelable.
        dialog.setCanceledOnTouchOutside(isCancelable);
        return dialog;
    }

}
