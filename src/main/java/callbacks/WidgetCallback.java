package callbacks;

/**
 * The widget callback handed to the Callsign SDK; the app needs none of its events.
 */
public interface WidgetCallback {
}
