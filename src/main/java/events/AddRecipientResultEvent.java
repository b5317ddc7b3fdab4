package events;

/**
 * The result of adding a recipient within the FI: whether it worked and the new recipient's id.
 */
public class AddRecipientResultEvent {

    private final boolean success;
    private final String recipientId;

    public AddRecipientResultEvent(boolean success, String recipientId) {
        this.success = success;
        this.recipientId = recipientId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getRecipientId() {
        return recipientId;
    }
}
