package runtime;

/**
 * The callback MCWService hands to the card-less withdrawal's MCWManager; the manager reports its
 * steps on the app's event bus instead, so nothing is called on it.
 */
public class MCWCallback {
}
