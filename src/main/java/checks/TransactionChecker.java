package checks;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks Google Play services, which scanning the cash machine's code needs.
 */
public class TransactionChecker {

    public int getPlayServicesStatus(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    /** Any status other than success keeps the withdrawal from going on. */
    public boolean isPlayServicesError(int status) {
        return status != ConnectionResult.SUCCESS;
    }
}
