/*
 * Reads the app's own version name from the PackageManager and turns both lookup failures, an
 * unknown package or a null version name, into AppPropertyException, so callers handle one checked
 * exception. getDeviceInfo returns the same string.
 */
package device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.di.mobilesdk.exceptions.AppPropertyException;

/**
 * Facts about the installed app: its version name, which is also the device info the user
 * agent carries.
 */
public final class DeviceInfoProvider {

    private DeviceInfoProvider() {
    }

    public static String getVersionName(Context context) throws AppPropertyException {
        try {
            // Flags 0 asks for no extra package data; only versionName is read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName == null) {
                throw new AppPropertyException("No version name");
            }
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AppPropertyException("Package not found: " + context.getPackageName());
        }
    }

    public static String getDeviceInfo(Context context) throws AppPropertyException {
        return getVersionName(context);
    }
}
