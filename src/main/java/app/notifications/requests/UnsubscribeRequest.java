/*
 * Tagged UNSUBSCRIBE, it builds a high-priority HTTP DELETE to the given URL and keeps the
 * subscription id and its EventTypeEnum next to it. Neither value is passed to MaisApiRequest
 * here.
 */
package app.notifications.requests;

import com.android.volley.Request;
import com.banking.bankinglibrary.model.datacontainer.subscription.EventTypeEnum;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;
import com.di.mobilesdk.network.HttpMethod;
import callbacks.MaisCallback;
import transport.MaisApiRequest;

import java.util.Map;

public class UnsubscribeRequest extends MaisRequest {
    public final String subscriptionId;
    /**
     * Kept apart from the inherited mType: getEventType returns the UNSUBSCRIBE tag, while
     * getEventType2 returns this subscription event type.
     */
    public final EventTypeEnum eventType2;

    public UnsubscribeRequest(String url, Map<String, String> httpHeaders, MaisCallback listener,
                              String subscriptionId, EventTypeEnum eventType) {
        super(MAISEventEnum.UNSUBSCRIBE, httpHeaders, listener);

        MaisApiRequest request = new MaisApiRequest(url, HttpMethod.DELETE, Request.Priority.HIGH);

        super.setApiCall(request);
        this.subscriptionId = subscriptionId;
        this.eventType2 = eventType;
    }

    public EventTypeEnum getEventType2() {
        return eventType2;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }
}
