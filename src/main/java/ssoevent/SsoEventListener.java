package ssoevent;

/**
 * Told about the events of a single sign-on page.
 */
public interface SsoEventListener {

    void onSsoEvent(SsoEvent event);
}
