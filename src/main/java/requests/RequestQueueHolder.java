/*
 * Gives every caller the same Volley queue, built on the first getInstance call.
 * Volley.newRequestQueue also starts that queue, so requests can be added right away.
 */
package requests;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.network.CertificatePinningStack;

/** The one request queue of the Apigee calls, over the certificate pinning stack with R.array.pins. */
public final class RequestQueueHolder {
    private static RequestQueueHolder instance;
    private final RequestQueue requestQueue;

    private RequestQueueHolder(Context context) {
        requestQueue = Volley.newRequestQueue(context,
                new CertificatePinningStack(context.getResources().getStringArray(R.array.pins)));
    }

    /**
     * Synchronized so that two threads cannot build two queues. Only the first caller's context is
     * used; the context of any later call is ignored.
     */
    public static synchronized RequestQueueHolder getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueHolder(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
