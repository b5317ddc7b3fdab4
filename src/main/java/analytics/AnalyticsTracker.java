/*
 * Sends app analytics to two back ends: Adobe through AdobeMeasurement, and Firebase Analytics.
 * Its static methods share three static fields. configure reads the enable flag and identity
 * values from resources and the session, pushes them to both back ends, and creates the Firebase
 * instance through initFirebase. Until that instance exists, every Firebase call is skipped by its
 * null check. The track methods send one section, state or event name to Adobe when adobeEnabled
 * is set, and to Firebase as an event with a bundle keyed like the event, all gated by
 * trackingEnabled. The user-property setters and the lifecycle methods check only their own back
 * end.
 */
package analytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.adobe.adms.measurement.ADMS_MeasurementBase;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppSection;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import accounts.notifications.PlatformUtils;

import app.session.AppSession;

public class AnalyticsTracker {

    /**
     * Starts true and is overwritten by configure from the enable_analytics boolean resource, so
     * track calls made before configure are not blocked by this flag.
     */
    public static boolean trackingEnabled = true;
    /**
     * Read once when the class loads; nothing in this class assigns it again.
     */
    public static boolean adobeEnabled = Utils.isAdobeAnalyticsEnabled();
    /**
     * Null until initFirebase runs; each Firebase call in this class checks it for null first.
     */
    public static FirebaseAnalytics firebaseAnalytics;

    public static void configure(Activity activity) {
        trackingEnabled = activity.getResources().getBoolean(R.bool.enable_analytics);
        String rsId = activity.getResources().getString(R.string.tracking_rsid);
        String trackingServer = activity.getResources().getString(R.string.tracking_server);

        // Stays empty when no one is logged in, so the Adobe slots and the Firebase user id and
        // GUID receive "" rather than null.
        String userGuid = "";
        if (AppSession.getInstance().isLoggedIn()) {
            userGuid = AppSession.getInstance().getDefaultProductGuid();
        }

        // Every "DI" is removed and the rest is zero-padded to five digits, e.g. "DI42" becomes
        // "42" and then "00042". The remainder must parse as an int, or parseInt throws a
        // NumberFormatException that configure does not catch.
        String extractedFIID = activity.getResources().getString(R.string.fiid).replace("DI", "");
        String fiid = String.format("%05d", Integer.parseInt(extractedFIID));
        String uiType = PlatformUtils.isTablet() ? "Android tablet" : "Android mobile";
        // Kept only when the package lookup throws NameNotFoundException.
        String version = "n/a";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = pInfo.versionName;
            // Null or empty version names skip trimming. Otherwise the last dot-separated part is
            // dropped, e.g. "5.3.2" becomes "5.3".
            if (!TextUtils.isEmpty(version)) {
                version = version.substring(0, version.lastIndexOf('.'));
            }
        } catch (PackageManager.NameNotFoundException e) {
            //No impact
        }

        // When disabled, nothing is sent and firebaseAnalytics is not created here, so the later
        // Firebase calls stay no-ops unless initFirebase is called directly.
        if (trackingEnabled) {

            if (adobeEnabled) {

                AdobeMeasurement adobeMeasurement = AdobeMeasurement.getInstanceFor(activity);
                adobeMeasurement.f(rsId, trackingServer);
                adobeMeasurement.E0(true);
                // The same four values, in the order GUID, FIID, UI type, version, go to slots 10
                // through 13 through both X and b0.
                adobeMeasurement.X(10, userGuid);
                adobeMeasurement.X(11, fiid);
                adobeMeasurement.X(12, uiType);
                adobeMeasurement.X(13, version);
                adobeMeasurement.b0(10, userGuid);
                adobeMeasurement.b0(11, fiid);
                adobeMeasurement.b0(12, uiType);
                adobeMeasurement.b0(13, version);
                adobeMeasurement.d0(true);
                adobeMeasurement.W(false);
            }

            // Must run before the null check below, which would otherwise skip every Firebase
            // property.
            AnalyticsTracker.initFirebase(activity);
            if (firebaseAnalytics != null) {
                firebaseAnalytics.setUserProperty("offline_tracking_enabled", "true");
                // The user id and the GUID property get the same value, as in setUserId.
                firebaseAnalytics.setUserId(userGuid);
                firebaseAnalytics.setUserProperty("GUID", userGuid);
                firebaseAnalytics.setUserProperty("FIID", fiid);
                firebaseAnalytics.setUserProperty("UI_TYPE", uiType);
                firebaseAnalytics.setUserProperty("SRC_VERSION", version);
                firebaseAnalytics.setUserProperty("ssl", "true");
                firebaseAnalytics.setUserProperty("debug_logging", "false");
            }
        }
    }

    @SuppressLint("MissingPermission")
    public static void initFirebase(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void clearCampaignInfo() {
        if (trackingEnabled) {

            if (adobeEnabled) {
                AdobeMeasurement am = AdobeMeasurement.getInstance();
                am.V(null);
            }

            if (firebaseAnalytics != null) {
                Bundle fbBundle = new Bundle();
                // Firebase receives the four-letter text "null" as the value, while Adobe is
                // passed an actual null through V.
                fbBundle.putString("campaign_info", "null");
                firebaseAnalytics.logEvent("campaign_info", fbBundle);
            }
        }
    }

    public static void trackCampaign(String id) {
        if (trackingEnabled) {
            if (adobeEnabled) {
                AdobeMeasurement am = AdobeMeasurement.getInstance();
                am.V(id);
            }

            if (firebaseAnalytics != null) {
                Bundle fbBundle = new Bundle();
                fbBundle.putString("campaign_info", id);
                firebaseAnalytics.logEvent("campaign_info", fbBundle);
            }
        }
    }

    public static void setSessionId(String uuid) {
        if (firebaseAnalytics != null) {
            // uuid must be non-null. Anything longer than 36 characters, the length of a
            // hyphenated UUID string, keeps only its first 36. This method checks
            // firebaseAnalytics only, not trackingEnabled.
            if (uuid.length() >= 36) {
                uuid = uuid.substring(0, 36);
            }
            firebaseAnalytics.setUserProperty("user_session_id", uuid);
        }
    }

    public static void setVisitorType(boolean isBusinessUser) {
        // Firebase receives "BUSINESS" for true and "RETAIL" for false.
        String visType = isBusinessUser ? "BUSINESS" : "RETAIL";
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserProperty("visitor_type", visType);
        }
    }

    public static void trackActivityStart(Activity activity) {
        if (adobeEnabled) {
            // Gated by adobeEnabled alone, and it passes the activity through getInstanceFor,
            // whereas the other Adobe calls use getInstance with no argument.
            AdobeMeasurement.getInstanceFor(activity).onActivityStart(activity);
        }
    }

    public static void endSession() {
        if (adobeEnabled) {
            AdobeMeasurement.getInstance().onActivityStop();
        }
    }

    public static void trackSection(IfsAppSection section) {
        if (trackingEnabled) {
            if (adobeEnabled) {
                AdobeMeasurement.getInstance().U(section.toString());
            }

            if (firebaseAnalytics != null) {
                Bundle fbBundle = new Bundle();
                fbBundle.putString("app_section", section.toString());
                firebaseAnalytics.logEvent("app_section", fbBundle);
            }
        }
    }

    public static void trackState(IfsAppState state) {
        if (trackingEnabled) {
            if (adobeEnabled) {
                AdobeMeasurement.getInstance().k0(state.toString());
            }

            if (firebaseAnalytics != null) {
                Bundle fbBundle = new Bundle();
                fbBundle.putString("page_title", state.toString());
                firebaseAnalytics.logEvent("page_title", fbBundle);
            }
        }
    }

    /**
     * vars is a Hashtable, which refuses null keys and values, so each entry's
     * getValue().toString() has a value to call on.
     */
    public static void trackStateWithData(IfsAppState state, Hashtable<String, Object> vars) {
        if (trackingEnabled) {
            if (adobeEnabled) {
                AdobeMeasurement.getInstance().l0(state.toString(), vars);
            }

            if (firebaseAnalytics != null) {

                Bundle fbBundle = new Bundle();
                Set<Map.Entry<String, Object>> entrySet = vars.entrySet();
                fbBundle.putString("page_title", state.toString());
                // Entries are put after page_title, so an entry keyed "page_title" replaces the
                // state name in the logged bundle.
                for (Map.Entry<String, Object> entry : entrySet) {
                    fbBundle.putString(entry.getKey(),entry.getValue().toString());
                }
                firebaseAnalytics.logEvent("page_title", fbBundle);
            }
        }
    }

    public static void trackEvent(IfsAppEvent event) {
        if (trackingEnabled) {
            if (adobeEnabled) {
                AdobeMeasurement.getInstance().m0(event.toString());
            }

            if (firebaseAnalytics != null) {
                Bundle fbBundle = new Bundle();
                fbBundle.putString("app_event", event.toString());
                firebaseAnalytics.logEvent("app_event", fbBundle);
            }
        }
    }

    public static void trackEventWithData(IfsAppEvent event, Hashtable<String, Object> vars) {
        if (trackingEnabled) {
            if (adobeEnabled) {
                AdobeMeasurement.getInstance().n0(event.toString(), vars);
            }

            if (firebaseAnalytics != null) {

                Bundle fbBundle = new Bundle();
                Set<Map.Entry<String, Object>> entrySet = vars.entrySet();
                fbBundle.putString("app_event", event.toString());
                // Entries are put after app_event, so an entry keyed "app_event" replaces the
                // event name in the logged bundle.
                for (Map.Entry<String, Object> entry : entrySet) {
                    fbBundle.putString(entry.getKey(),entry.getValue().toString());
                }
                firebaseAnalytics.logEvent("app_event", fbBundle);
            }
        }
    }

    public static void trackStateWithSuffix(IfsAppState state, String suffix) {
        if (trackingEnabled) {
            // The suffix is appended directly, e.g. a state whose text is "Login" with suffix
            // "_error" is sent as "Login_error" to both back ends.
            String value = state.toString() + suffix;
            if (adobeEnabled) {
                AdobeMeasurement.getInstance().k0(value);
            }

            if (firebaseAnalytics != null) {
                Bundle fbBundle = new Bundle();
                fbBundle.putString("page_title", value);
                firebaseAnalytics.logEvent("page_title", fbBundle);
            }
        }
    }

    public static void setUserId(String userId) {
        // Null becomes "", so Firebase never receives null from here.
        if (userId == null) {
            userId = "";
        }
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserId(userId);
            firebaseAnalytics.setUserProperty("GUID", userId);
        }
    }

    public static void setTrackingIdentity(Activity activity) {
        if (trackingEnabled) {
            // Stays null when logged out, unlike configure's empty default. Only Adobe is updated
            // here.
            String userGuid = null;
            if (AppSession.getInstance().isLoggedIn()) {
                userGuid = AppSession.getInstance().getDefaultProductGuid();
            }

            if (adobeEnabled) {
                ADMS_MeasurementBase am = AdobeMeasurement.getInstanceFor(activity);
                am.b0(10, userGuid);
                am.X(10, userGuid);
            }
        }
    }

    /** A forced logout: the Adobe session ends and Firebase forgets the visitor's data. */
    public static void resetSession(Activity activity) {
        // Ends the Adobe session only when adobeEnabled is set. The Firebase reset runs whenever
        // the instance exists, regardless of trackingEnabled.
        endSession();
        if (firebaseAnalytics != null) {
            firebaseAnalytics.resetAnalyticsData();
        }
    }

    /** A logout from a screen: the same as a forced one. */
    public static void onLogout(Activity activity) {
        resetSession(activity);
    }

    /** Unsets the user setUserId set; an empty or null id means none was set. */
    public static void clearUser(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            // setUserId turns this null into "", so the Firebase user id and GUID property both
            // become empty.
            setUserId(null);
        }
    }

    public static void trackLoginState(boolean loggedIn) {
        // Booleans reach Firebase as the text "true" or "false" through setUserProperty.
        setUserProperty("login_state", loggedIn);
    }

    public static void trackLoginFlag(boolean loginFlag) {
        setUserProperty("login_flag", loginFlag);
    }

    public static void setEnrolled(boolean enrolled) {
        setUserProperty("enrolled", enrolled);
    }

    public static void setMobileAppRequired(boolean required) {
        setUserProperty("mobile_app_required", required);
    }

    /** A screen's creation and destruction start and stop the Adobe lifecycle, as an activity's do. */
    public static void onScreenCreated(Activity activity) {
        trackActivityStart(activity);
    }

    public static void onScreenDestroyed() {
        endSession();
    }

    /**
     * Shared by the four boolean setters above, which do nothing until firebaseAnalytics exists.
     */
    private static void setUserProperty(String name, boolean value) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserProperty(name, String.valueOf(value));
        }
    }
}
