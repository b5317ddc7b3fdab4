package networkutil;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.network.CertificatePinningStack;

import java.io.File;

import com.android.volley.RequestQueue;

/**
 * Makes the download request queue: a disk cache under the app's cache folder and the certificate
 * pinning stack with R.array.pins, as NetworkService's queue has.
 */
public final class HttpStackFactory {

    private HttpStackFactory() {
    }

    /** A queue that is not started yet; the caller starts it. */
    public static RequestQueue create(Context context) {
        return new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new CertificatePinningStack(context.getResources().getStringArray(R.array.pins))));
    }

    /** A started queue. */
    public static RequestQueue createStack(Context context) {
        RequestQueue stack = create(context);
        stack.start();
        return stack;
    }
}
