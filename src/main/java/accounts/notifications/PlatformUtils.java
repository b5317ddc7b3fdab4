/*
 * Answers static questions about the device: telephony support, screen size class, dp-to-pixel
 * conversion, camera presence, tablet status and an identifier from secure settings. Two answers
 * depend on static state. hasTelephony caches its result in telephonyAvailable, and
 * setTabletOverride stops isTablet from reading its resource. Most methods take the application
 * context from Utils rather than from a parameter.
 */
package accounts.notifications;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import java.lang.reflect.Method;

/** Platform utility methods — camera, screen size, telephony, device identity. */
public class PlatformUtils {

    /**
     * null means not yet evaluated; once set, hasTelephony returns it without asking the system
     * again.
     */
    public static Boolean telephonyAvailable = null;
    public static boolean tabletOverride = false;

    public static boolean hasTelephony() {
        if (telephonyAvailable == null) {
            TelephonyManager tm = (TelephonyManager) Utils.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony manager or an absent SIM both count as no telephony and are
            // cached.
            if (tm == null) {
                telephonyAvailable = false;
            } else if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                telephonyAvailable = false;
            } else {
                PackageManager pm = Utils.getAppContext().getPackageManager();
                if (pm == null) {
                    // This branch returns without caching, so a later call evaluates again.
                    return false;
                } else {
                    try {
                        // hasSystemFeature is called by reflection; any exception or a non-Boolean
                        // result is cached as false.
                        Method hasSystemFeature = pm.getClass().getMethod("hasSystemFeature", String.class);
                        Object result = hasSystemFeature.invoke(pm, PackageManager.FEATURE_TELEPHONY);
                        if (result instanceof Boolean) {
                            telephonyAvailable = (Boolean) result;
                        } else {
                            telephonyAvailable = false;
                        }
                    } catch (Exception ex) {
                        telephonyAvailable = false;
                    }
                }
            }
        }
        return telephonyAvailable;
    }

    public static boolean isXLargeScreen(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Masks the size bits of screenLayout; only the xlarge class returns true, large does not.
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static float dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        // Scales by display density, e.g. 16 dp at density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public static int getDialogIconResId() {
        return R.drawable.icon_dialog_alert_holo_light;
    }

    @Deprecated
    public static Context identityContext(Context c) {
        return c;
    }

    public static String getDeviceId() {
        ContentResolver resolver = Utils.getAppContext().getContentResolver();
        // Reads android_id from secure settings; a null result falls back to a fixed constant.
        String res = Settings.Secure.getString(resolver, "android_id");
        if (res == null) {
            res = "IFSMOBILEBANKING";
        }
        return res;
    }

    public static boolean hasCamera() {
        try {
            // Any exception here, including a missing application context, is reported as no
            // camera.
            PackageManager pm = Utils.getAppContext().getPackageManager();
            return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean isTablet() {
        // When the override flag is set, the resource is not read and the result is false.
        if (!tabletOverride) {
            try {
                Context context = Utils.getAppContext();
                Resources resources = context.getResources();
                // The answer comes from a boolean resource chosen by resource qualifiers; a
                // missing resource lands in the catch and gives false.
                return resources.getBoolean(R.bool.isTablet);
            } catch (Exception ex) {
                Utils.logDebug("PlatformUtils", "Exception occurred while trying to read isTablet property." + ex.getMessage());
                return false;
            }
        } else {
            return false;
        }
    }

    public static void setTabletOverride(boolean isTablet) {
        tabletOverride = isTablet;
    }

}
