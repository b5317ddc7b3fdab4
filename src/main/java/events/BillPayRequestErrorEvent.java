package events;

import android.os.Message;

/**
 * A bill-pay request failed: the service's response message and the request type it came from.
 */
public class BillPayRequestErrorEvent {

    private final Message response;
    private final int source;

    public BillPayRequestErrorEvent(Message response, int source) {
        this.response = response;
        this.source = source;
    }

    public Message getResponse() {
        return response;
    }

    public int getSource() {
        return source;
    }
}
