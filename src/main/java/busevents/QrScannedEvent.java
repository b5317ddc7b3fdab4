package busevents;

/**
 * Posted with the two ids a scanned cash machine QR code carries.
 */
public class QrScannedEvent extends mcwevents.DecodeEvent {

    private final String firstId;
    private final String secondId;

    public QrScannedEvent(String firstId, String secondId) {
        super(firstId, secondId);
        this.firstId = firstId;
        this.secondId = secondId;
    }

    public String getFirstId() {
        return firstId;
    }

    public String getSecondId() {
        return secondId;
    }
}
