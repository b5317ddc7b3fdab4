package events;

/**
 * A bill-pay request succeeded with the given result code (1000: start-up data loaded).
 */
public class BillPayRequestSuccessEvent {

    private final int resultCode;

    public BillPayRequestSuccessEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
