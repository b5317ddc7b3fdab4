package networkutil;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.network.CertificatePinningStack;

import java.io.File;

import network.HttpStack;

/**
 * Makes the download request queue: a disk cache under the app's cache folder and the certificate
 * pinning stack with R.array.pins, as NetworkService's queue has.
 */
public final class HttpStackFactory {

    private HttpStackFactory() {
    }

    /** A queue that is not started yet; the caller starts it. */
    public static HttpStack create(Context context) {
        return new HttpStack(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new CertificatePinningStack(context.getResources().getStringArray(R.array.pins))));
    }

    /** A started queue. */
    public static HttpStack createStack(Context context) {
        HttpStack stack = create(context);
        stack.start();
        return stack;
    }
}
