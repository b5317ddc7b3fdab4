/*
 * Base type for the notification requests. Each one holds an event type and a callback fixed at
 * construction, plus headers and an API call that can still be changed. Subclasses pass the type,
 * headers and callback to this constructor and then call setApiCall; until that runs, getApiCall
 * returns null.
 */
package app.notifications.requests;

import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;
import callbacks.MaisCallback;
import transport.MaisApiRequest;

import java.util.Map;

public abstract class MaisRequest {
    public final MAISEventEnum mType;
    public MaisApiRequest mApiCall;
    public Map<String, String> mHeaders;
    public final MaisCallback mListener;

    public MaisRequest(MAISEventEnum type, Map<String, String> headers, MaisCallback listener) {
        this.mType = type;
        this.mHeaders = headers;
        this.mListener = listener;
    }

    public MaisApiRequest getApiCall() {
        return mApiCall;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public MaisCallback getListener() {
        return mListener;
    }

    public MAISEventEnum getEventType() {
        return mType;
    }

    public void setApiCall(MaisApiRequest request) {
        this.mApiCall = request;
    }

    @Override
    public String toString() {
        // Prints all four fields, including the headers map, under the label MAISSender.
        return "MAISSender{" +
                "mType=" + mType +
                ", mListener=" + mListener +
                ", mApiCall=" + mApiCall +
                ", mHeaders=" + mHeaders +
                '}';
    }
}
