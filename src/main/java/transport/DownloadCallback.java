package transport;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Callbacks of DownloadTask.execute. parseResponse runs on Volley's network thread with a 2xx response
 * and its result goes to onResponse on the main thread; any other outcome goes to onErrorResponse, with
 * the response in {@link VolleyError#networkResponse} when the server answered.
 */
public interface DownloadCallback<T> {

    void onResponse(T response);

    T parseResponse(NetworkResponse response);

    void onErrorResponse(VolleyError error);
}
