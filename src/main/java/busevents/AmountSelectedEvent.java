package busevents;

/**
 * Posted when the cash amount is picked.
 */
public class AmountSelectedEvent {

    private final float amount;

    public AmountSelectedEvent(float amount) {
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }
}
