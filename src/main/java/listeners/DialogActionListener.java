package listeners;

/**
 * Told about the buttons of the dialogs DialogManager builds. Button 101 is the positive
 * (OK / Yes) button; any other id goes to onAction.
 */
public interface DialogActionListener {

    int POSITIVE_BUTTON = 101;

    default void onDialogButtonClicked(int buttonId) {
        onDialogButton(buttonId);
    }

    /** What a button does; banking screens override this (BankingBaseFragment). */
    default void onDialogButton(int buttonId) {
        if (buttonId == POSITIVE_BUTTON) {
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
