package callbacks;

/**
 * The caller of an alert-subscription (MAIS) request, carried with the request.
 */
public interface MaisCallback {
}
