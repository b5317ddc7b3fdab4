package ui;

/**
 * The activity a fragment starts screens from: before a start it marks itself as staying in the
 * foreground, after it applies its screen transition.
 */
public interface ActivityNavigationListener {

    void prepareForeground();

    void applyFadeTransition();

    default void onBeforeStartActivity() {
        prepareForeground();
    }

    default void onAfterStartActivity() {
        applyFadeTransition();
    }
}
