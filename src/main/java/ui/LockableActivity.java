package ui;

/**
 * An activity that can lock its screen (back key ignored) or be switched off remotely; neither
 * applies unless the activity says so.
 */
public interface LockableActivity {

    default boolean isLocked() {
        return false;
    }

    default boolean isKillSwitchOn() {
        return false;
    }
}
