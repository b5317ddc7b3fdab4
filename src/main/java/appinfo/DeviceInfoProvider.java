package appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.di.mobilesdk.exceptions.AppPropertyException;

/** The installed app's version, as shown on the splash and sent in the user agent. */
public final class DeviceInfoProvider {

    private DeviceInfoProvider() {
    }

    public static String getVersionName(Context context) throws AppPropertyException {
        return packageInfo(context).versionName;
    }

    /** "<version name> (<version code>)", e.g. "1.0 (1)". */
    public static String getDeviceInfo(Context context) throws AppPropertyException {
        PackageInfo info = packageInfo(context);
        return info.versionName + " (" + info.getLongVersionCode() + ")";
    }

    private static PackageInfo packageInfo(Context context) throws AppPropertyException {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AppPropertyException("Package info of " + context.getPackageName() + " not found");
        }
    }
}
