/*
 * Gives MessageDialogFragment's builder a subclass whose setters return this Builder type. A chain
 * of calls therefore ends in a build() that produces an AlertDialogFragment rather than the parent
 * type.
 */
package com.banking.bankinglibrary.activities.fragment.dialogFragments;

/**
 * An alert with up to three buttons posting their events on the bus; the same dialog as
 * MessageDialogFragment, built the same way.
 */
public class AlertDialogFragment extends MessageDialogFragment {

    /**
     * Each setter forwards to the parent and returns this narrowed to this type, which keeps
     * chained calls on this Builder.
     */
    public static class Builder extends MessageDialogFragment.Builder {

        public Builder(String message) {
            super(message);
        }

        @Override
        public Builder setTitle(String title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder setPositiveButton(String label, com.banking.bankinglibrary.events.DialogConfirmationEvent event) {
            super.setPositiveButton(label, event);
            return this;
        }

        @Override
        public Builder setNegativeButton(String label, com.banking.bankinglibrary.events.DialogRejectionEvent event) {
            super.setNegativeButton(label, event);
            return this;
        }

        @Override
        public Builder setNeutralButton(String label, com.banking.bankinglibrary.events.DialogNeutralEvent event) {
            super.setNeutralButton(label, event);
            return this;
        }

        @Override
        public AlertDialogFragment build() {
            // copyOf builds the parent's fragment, then moves its arguments and cancelable flag
            // onto this new AlertDialogFragment.
            return copyOf(new AlertDialogFragment());
        }
    }
}
