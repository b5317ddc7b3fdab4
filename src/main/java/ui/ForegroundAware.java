package ui;

/**
 * An activity that knows whether the app is in the background.
 */
public interface ForegroundAware {

    boolean isInBackground();
}
