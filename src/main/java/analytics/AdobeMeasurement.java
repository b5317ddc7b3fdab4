/*
 * Supplies an ADMS_MeasurementBase subclass with Android device and app details, and puts each hit
 * into a shared RemoteConfigReader queue. A single instance lives in SingletonHolder. init binds
 * it to a Context, lazily creates the static LifecycleTracker and RemoteConfigReader, opens the
 * SharedPreferences store and points the reader at a file in the app cache directory. The static
 * prefs, prefsEditor, bridge and cache stay null until init gets a non-null Context, so methods
 * that read them depend on init having run first. App name, resolution, locale and visitor ID are
 * worked out once and then reused from instance fields.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.adobe.adms.measurement.ADMS_DefaultValues;
import com.adobe.adms.measurement.ADMS_MeasurementBase;

import java.io.File;
import java.util.UUID;

public final class AdobeMeasurement extends ADMS_MeasurementBase {
    /**
     * Set only by init and null until then; while it is null the getters below fall back to empty
     * strings or en-US.
     */
    public Context context = null;
    public String appName = null;
    public String resolution = null;
    public String visitorId = null;
    public String locale = null;
    public String charset = "UTF-8";

    /**
     * Static, so they outlive any single init call; each is created only when an init finds it
     * still null.
     */
    public static LifecycleTracker bridge = null;
    public static RemoteConfigReader cache = null;

    /**
     * Reassigned by every init that gets a new Context, so getVisitorIdPref and setVisitorIdPref
     * throw NullPointerException if called before init.
     */
    public static SharedPreferences prefs = null;
    public static SharedPreferences.Editor prefsEditor = null;

    public AdobeMeasurement() {
    }

    public static AdobeMeasurement getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Runs init first, so the returned singleton is bound to the given context unless that context
     * is null.
     */
    public static AdobeMeasurement getInstanceFor(Context context) {
        init(context);
        return getInstance();
    }

    /**
     * Returns false before init has set a context, and also when there is no active network;
     * otherwise true only while that network is connected or connecting.
     */
    public static boolean isNetworkAvailable() {
        if (getInstance().context == null) {
            return false;
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager) (getInstance().context).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return (activeNetworkInfo != null) && (activeNetworkInfo.isConnectedOrConnecting());
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The context argument is not read; the value comes from the static prefs store, and it is
     * null when no ID has been saved.
     */
    public static String getVisitorIdPref(Context context) {
        return prefs.getString("APP_MEASUREMENT_VISITOR_ID", null);
    }

    /**
     * commit persists synchronously before returning, so the reread in p() sees the new ID.
     */
    public static void setVisitorIdPref(Context context, String visitorId) {
        prefsEditor.putString("APP_MEASUREMENT_VISITOR_ID", visitorId);
        prefsEditor.commit();
    }

    public static void init(final Context newContext) {
        final AdobeMeasurement measure = getInstance();

        // A null context or the same Context object skips all setup, so repeated calls from
        // onActivityStart cost little; a different Context object reruns it, reopening the
        // preferences and the reader.
        if (newContext != null && measure.context != newContext) {
            synchronized (measure) {
                measure.context = newContext;

                if (bridge == null) {
                    bridge = new LifecycleTracker(measure);
                }

                if (cache == null) {
                    cache = new RemoteConfigReader();
                }

                /** initializing SharedPreferences */
                prefs = measure.context.getSharedPreferences("APP_MEASUREMENT_CACHE", 0);
                prefsEditor = prefs.edit();
                /** initializing SharedPreferences END */

                /** initializing RemoteConfigReader */
                cache.cachePath = new File(measure.context.getCacheDir(), "ADMS_OfflineCache.offline").getPath();
                cache.open();
                cache.setActive(true);
                /** initializing RemoteConfigReader END */

                measure.setPollInterval(1000 * 1);
            }
        }
    }

    /**
     * Negative input is clamped to 0, e.g. -5 becomes 0. The value goes to the base field j and,
     * under the cache lock, to cache.pollInterval, so cache must already exist; init passes 1000
     * here.
     */
    public void setPollInterval(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        this.j = seconds;

        synchronized (cache) {
            cache.pollInterval = seconds;
        }
    }

    /**
     * Mirrors the flag into base field i and into the reader under its lock; like setPollInterval
     * it needs cache to exist.
     */
    public void setOfflineEnabled(boolean isEnabled) {
        this.i = isEnabled;

        synchronized (cache) {
            cache.offlineEnabled = isEnabled;
        }
    }

    /**
     * init runs with the application context first, so bridge exists before onStart is called.
     */
    public void onActivityStart(Activity activity) {
        init(activity.getApplicationContext());
        bridge.onStart(context);
    }


    /**
     * Unlike onActivityStart this does not call init, so bridge must already exist from an earlier
     * start.
     */
    public void onActivityStop() {
        bridge.onStop(context);
    }

    /**
     * Appends tab-separated User-Agent and Accept-Language pairs to the hit and queues the result
     * in the reader rather than sending it here. E.g. hit x with agent A and locale en-US becomes
     * x, tab, User-Agent, tab, A, tab, Accept-Language, tab, en-US.
     */
    @Override
    public void S(String datastring) {
        g("Hit Request String : " + datastring);

        // J is rebuilt from buildUserAgent only when E(J) is false, and is then kept for later
        // hits.
        if (!E(J)) {
            J = buildUserAgent();
        }

        // Tabs and line breaks inside the agent would shift the tab-delimited key and value
        // pairing, so each becomes a space.
        J = J.replace("\t", " ");
        J = J.replace("\n", " ");
        J = J.replace("\r", " ");

        String hitDataString =
                datastring +
                        "\tUser-Agent\t" + J +
                        "\tAccept-Language\t" + getLocale();

        cache.enqueue(hitDataString);
    }


    /**
     * Cloning is refused so the singleton cannot be copied.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    @Override
    public String o() {
        return charset;
    }

    /**
     * Order is field, then preferences, then a newly generated ID that is saved and read back, so
     * the field and the store agree. If the ID is still null and h is set, it becomes the empty
     * string.
     */
    @Override
    public String p() {
        if (visitorId == null) {
            if (getVisitorIdPref(context) == null) {
                setVisitorIdPref(context, generateVisitorId());
            }
            visitorId = getVisitorIdPref(context);
        }

        if (visitorId == null && h) {
            g("Unable to generate Visitor ID");
            visitorId = "";
        }

        return visitorId;
    }

    /**
     * Builds label/version, e.g. label Demo and versionName 1.0 give Demo/1.0, or just Demo when
     * E(appVersionName) is false. If E rejects the label, appName stays null and the lookup
     * repeats on the next call. A null context or a missing package caches the empty string.
     */
    @Override
    public String m() {
        if (appName == null) {
            try {
                if (context == null) {
                    appName = "";
                } else {
                    PackageManager pckManager = context.getPackageManager();
                    ApplicationInfo applicationInfo = pckManager.getApplicationInfo(context.getPackageName(), 0);
                    PackageInfo packageInfo = pckManager.getPackageInfo(context.getPackageName(), 0);
                    String appPackageName = (String) pckManager.getApplicationLabel(applicationInfo);
                    String appVersionName = packageInfo.versionName;
                    if (E(appPackageName)) {
                        appName = appPackageName + (E(appVersionName) ? "/" + appVersionName : "");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                g("" + e);
                g(e.getMessage());
                appName = "";
            }
        }

        return appName;
    }

    /**
     * Not cached, so the operator name is read on every call.
     */
    @Override
    public String n() {
        if (context == null) {
            return "";
        } else {
            final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getNetworkOperatorName();
        }
    }

    /**
     * Cached as width x height in pixels, e.g. 1080x1920; with no context the empty string is
     * cached.
     */
    @Override
    public String u() {
        if (resolution == null) {
            if (context == null) {
                resolution = "";
            } else {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                resolution = metrics.widthPixels + "x" + metrics.heightPixels;
            }
        }

        return resolution;
    }

    /**
     * Empty body, so messages passed to g are discarded.
     */
    @Override
    public void g(String msg) {
    }

    @Override
    public String s() {
        return Build.MODEL;
    }

    @Override
    public String r() {
        return "Android " + getOsVersion();
    }

    /**
     * Locale.toString uses underscores, so en_US becomes en-US. The en-US fallback used without a
     * context is cached too, so a later init does not change it.
     */
    public String getLocale() {
        if (locale == null) {
            if (context == null) {
                locale = "en-US";
            } else {
                locale = context.getResources().getConfiguration().locale.toString().replace('_', '-');
            }
        }

        return locale;
    }

    /**
     * E.g. with release 13 the text starts Mozilla/5.0 (Linux; U; Android 13; en-US;, followed by
     * the model, Build/ and the build ID, then the m() app name.
     */
    public String buildUserAgent() {
        return "Mozilla/5.0 "
                + "(Linux; U; Android " + getOsVersion() + "; "
                + getLocale() + "; "
                + s() + " Build/" + Build.ID + ") "
                + m();
    }

    /**
     * Tries the subscriber ID, then the device ID. Any exception, such as one from a null context,
     * goes to ADMS_DefaultValues.b and is not rethrown. If neither call gives a non-empty value, a
     * random UUID with hyphens removed is used: 32 hex characters.
     */
    public final String generateVisitorId() {
        String id = null;

        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                id = manager.getSubscriberId();
                if (id == null) {
                    id = manager.getDeviceId();
                }
            }
        } catch (Exception e) {
            ADMS_DefaultValues.b(e);
        }

        if (id == null || id.length() < 1) {
            id = UUID.randomUUID().toString();
            id = id.replace("-", "");
        }

        return id;
    }

    /**
     * The JVM creates instance when SingletonHolder is first initialized, which happens on first
     * access such as getInstance.
     */
    public static class SingletonHolder {
        public static AdobeMeasurement instance = new AdobeMeasurement();
    }
}
