/*
 * Wraps a high-priority HTTP GET to the given URL as a MaisRequest tagged GET_SUBSCRIPTIONS, and
 * keeps the caller's headers and callback alongside it.
 */
package app.notifications.requests;

import com.android.volley.Request;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;
import com.di.mobilesdk.network.HttpMethod;
import callbacks.MaisCallback;
import transport.MaisApiRequest;

import java.util.Map;

public class GetSubscriptionsRequest extends MaisRequest {

    public GetSubscriptionsRequest(String url, Map<String, String> httpHeaders, MaisCallback listener) {
        super(MAISEventEnum.GET_SUBSCRIPTIONS, httpHeaders, listener);

        MaisApiRequest request = new MaisApiRequest(url, HttpMethod.GET, Request.Priority.HIGH);

        super.setApiCall(request);
    }

}
