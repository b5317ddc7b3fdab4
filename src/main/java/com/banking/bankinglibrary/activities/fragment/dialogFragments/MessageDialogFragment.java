package com.banking.bankinglibrary.activities.fragment.dialogFragments;

import android.content.res.Resources;

import androidx.fragment.app.FragmentManager;

import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.events.DialogNeutralEvent;
import com.banking.bankinglibrary.events.DialogRejectionEvent;

/**
 * A message dialog with up to three buttons, each posting its event on the bus when pressed (a
 * button without an event just closes the dialog). Built with Builder or, for a plain message
 * with an OK button, newInstance.
 */
public class MessageDialogFragment extends MultiButtonDialogFragment {

    /** A message with an OK button; icon 0 shows none. */
    public static MessageDialogFragment newInstance(String title, int icon, String message,
                                                    DialogConfirmationEvent event) {
        return new Builder(message)
                .setTitle(title)
                .setPositiveButton(Resources.getSystem().getString(android.R.string.ok), event)
                .build();
    }

    /** Shows the dialog, tagged with its class name. */
    public void display(FragmentManager manager) {
        show(manager, getClass().getName());
    }

    public void show(FragmentManager manager) {
        display(manager);
    }

    public static class Builder {
        private final MultiButtonDialogFragment.Builder builder;

        public Builder(String message) {
            builder = new MultiButtonDialogFragment.Builder(message);
        }

        public Builder setTitle(String title) {
            builder.withTitle(title);
            return this;
        }

        public Builder setPositiveButton(String label, DialogConfirmationEvent event) {
            builder.withPositiveButton(label, event);
            return this;
        }

        public Builder setNegativeButton(String label, DialogRejectionEvent event) {
            builder.withNegativeButton(label, event);
            return this;
        }

        public Builder setNeutralButton(String label, DialogNeutralEvent event) {
            builder.neutralLabel = label;
            builder.neutralEvent = event;
            return this;
        }

        public MessageDialogFragment build() {
            return copyOf(new MessageDialogFragment());
        }

        <T extends MultiButtonDialogFragment> T copyOf(T fragment) {
            MultiButtonDialogFragment built = builder.build();
            fragment.setArguments(built.getArguments());
            fragment.setCancelable(built.isCancelable());
            return fragment;
        }
    }
}
