package transport;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Callbacks of a DownloadTask. parseResponse runs on Volley's network thread with a 2xx response and its
 * result goes to onResponse and onSuccess on the main thread; any other outcome goes to onErrorResponse
 * and onError, with the response in {@link VolleyError#networkResponse} when the server answered.
 */
public interface DownloadCallback<T> {

    T parseResponse(NetworkResponse response);

    default void onResponse(T response) {
    }

    default void onSuccess(T response) {
    }

    default void onErrorResponse(VolleyError error) {
    }

    default void onError(VolleyError error) {
    }
}
