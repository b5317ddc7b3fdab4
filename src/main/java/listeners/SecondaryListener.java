package listeners;

/**
 * The screen behind the push-notification settings: told when the service is unavailable, when
 * its dialog closes and when the dialog should be refreshed.
 */
public interface SecondaryListener {

    void onServiceUnavailable(String text, String alertVersion);

    void onDialogClosed();

    /** Screens without a dialog to refresh ignore it. */
    default void refreshDialog(String text, String alertVersion) {
    }
}
