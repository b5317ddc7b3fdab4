package listeners;

/**
 * Told about the buttons of the dialogs DialogManager builds. Button 101 (Yes, or OK of a logout
 * message) and 103 (OK of a message) are positive; any other id goes to onAction.
 */
public interface DialogActionListener {

    int POSITIVE_BUTTON = 101;
    /** The OK of a message dialog (DialogManager's dialog 103), its positive button too. */
    int MESSAGE_OK_BUTTON = 103;

    default void onDialogButtonClicked(int buttonId) {
        onDialogButton(buttonId);
    }

    /** What a button does; banking screens override this (BankingBaseFragment). */
    default void onDialogButton(int buttonId) {
        if (buttonId == POSITIVE_BUTTON || buttonId == MESSAGE_OK_BUTTON) {
            onPositiveAction();
        } else {
            onAction(buttonId);
        }
    }

    default void onPositiveAction() {
    }

    default void onAction(int actionId) {
    }

    default void dismissCurrentDialog() {
    }
}
