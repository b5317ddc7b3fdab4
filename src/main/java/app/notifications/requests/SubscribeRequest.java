/*
 * Pairs a high-priority HTTP POST to the given URL, tagged SUBSCRIBE, with the Subscription to
 * send. The request is set in the constructor, and the subscription is stored next to it rather
 * than passed to MaisApiRequest here.
 */
package app.notifications.requests;

import com.android.volley.Request;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;
import com.di.mobilesdk.network.HttpMethod;
import callbacks.MaisCallback;
import transport.MaisApiRequest;

import java.util.Map;

public class SubscribeRequest extends MaisRequest {
    public final Subscription subscription;

    public SubscribeRequest(String url, Map<String, String> httpHeaders, MaisCallback listener, Subscription subscription) {
        super(MAISEventEnum.SUBSCRIBE, httpHeaders, listener);

        MaisApiRequest request = new MaisApiRequest(url, HttpMethod.POST, Request.Priority.HIGH);

        super.setApiCall(request);
        this.subscription = subscription;
    }

    public Subscription getSubscription() {
        return subscription;
    }
}
