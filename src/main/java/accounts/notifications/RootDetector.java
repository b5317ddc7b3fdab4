package accounts.notifications;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the device is rooted: a su binary on one of the usual paths, or a system built
 * with test keys. The splash records a positive check so later screens (login) see it too.
 */
public final class RootDetector {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/app/Superuser.apk",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/su/bin/su"
    };

    private static boolean rooted;

    private RootDetector() {
    }

    public static boolean isRooted() {
        if (rooted) {
            return true;
        }
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static void setRooted(boolean isRooted) {
        rooted = isRooted;
    }
}
