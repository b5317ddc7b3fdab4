package network;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

/**
 * The request queue that download tasks send through (made by networkutil.HttpStackFactory).
 */
public class HttpStack extends RequestQueue {

    public HttpStack(Cache cache, Network network) {
        super(cache, network);
    }
}
