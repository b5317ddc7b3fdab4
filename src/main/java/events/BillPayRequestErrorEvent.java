package events;

import android.os.Message;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;

/**
 * A bill-pay request failed: the service's response message and its result status.
 */
public class BillPayRequestErrorEvent {

    private final Message response;
    private final NetworkEventListener.Status source;

    public BillPayRequestErrorEvent(Message response, NetworkEventListener.Status source) {
        this.response = response;
        this.source = source;
    }

    public Message getResponse() {
        return response;
    }

    public NetworkEventListener.Status getSource() {
        return source;
    }
}
