package recipients;

/**
 * The id of a recipient just added, handed to the transfer screens to select it.
 */
public class RecipientIdentifier {

    private final String id;

    public RecipientIdentifier(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
