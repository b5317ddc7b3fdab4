package callbacks;

/**
 * The item callback handed to the Callsign SDK; the app needs none of its events.
 */
public interface ItemCallback {
}
