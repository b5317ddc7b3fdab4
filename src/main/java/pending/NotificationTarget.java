package pending;

/**
 * The screen a tapped notification asks for (a shortcut item id, or ON_DOT_NOTIFICATION), kept
 * until the accounts screen opens it.
 */
public class NotificationTarget {

    private final String itemId;

    public NotificationTarget(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
