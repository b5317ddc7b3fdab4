package ssoevent;

/**
 * Something a partner's single sign-on page did, by the address it concerns.
 */
public class SsoEvent {

    private final String url;

    public SsoEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
