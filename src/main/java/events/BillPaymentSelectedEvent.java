package events;

/**
 * Posted when a past bill payment is picked in the history list, with its payment id.
 */
public class BillPaymentSelectedEvent {

    private final String paymentId;

    public BillPaymentSelectedEvent(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getPaymentId() {
        return paymentId;
    }
}
