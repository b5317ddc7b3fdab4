package events;

/**
 * An action (a shortcut item id) to run once the user has logged in.
 */
public class PendingActionEvent {

    private final String action;

    public PendingActionEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
