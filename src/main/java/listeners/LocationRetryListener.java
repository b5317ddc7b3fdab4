package listeners;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The locations screen's presenter as its activity drives it: search again from the current
 * location, or search for the typed text.
 */
public interface LocationRetryListener {

    void onRefreshLocation();

    boolean onSearchKeyPressed(TextView view, int actionId, KeyEvent event);

    boolean isListShown();

    /** Shows the other view (list or map) and reloads it. */
    void onRefresh();
}
