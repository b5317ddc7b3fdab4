package api;

import com.android.volley.VolleyError;

import network.NetworkResponse;

/**
 * Callbacks of a download task's setCallback. parseResponse runs on Volley's network thread with a 2xx
 * response; its result goes to onResponse and onSuccess on the main thread, a failure to onError.
 */
public interface DownloadCallback<T> {

    T parseResponse(NetworkResponse response);

    default void onResponse(T response) {
    }

    default void onSuccess(T response) {
    }

    default void onError(VolleyError error) {
    }
}
