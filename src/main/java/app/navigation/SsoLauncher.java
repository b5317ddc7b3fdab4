/*
 * Starts single sign-on pages either in a custom tab or in SSOBrowserActivity, and builds the
 * intents, tabs and request headers both paths use. openSso checks the URL, the product guid and
 * the signature from getSsoSignature, then either starts the browser activity directly or hands
 * off to launchSso. launchSso chooses by CustomTabsHelper's state: a bound service goes to the
 * browser activity, an unavailable service launches a tab at once, and otherwise it binds and lets
 * SsoHandler decide when a result message arrives. A null signature selects the variants without
 * SSO headers.
 */
package app.navigation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.SSOBrowserActivity;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.events.DeeplinkDialogEvent;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.JSON.navigation.item.SSOItem;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.Utils;
import com.di.mobilesdk.exceptions.AppPropertyException;
import com.di.mobilesdk.exceptions.DIException;

import sso.SsoCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import accounts.notifications.AppIdentity;
import accounts.notifications.IntentLauncher;
import accounts.notifications.PermissionUtils;
import accounts.notifications.CustomTabsHelper;

import security.AppContextHolder;

import authorization.AuthorizationBuilder;

import app.session.AppSession;

import credentials.keys.CredentialKeysKt;

import security.AppStateCleaner;
import security.CryptoProvider;

import theme.ThemeColors;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Central SSO builder / loading logic.
 */
public class SsoLauncher {

    // Message codes: 1 opens the tab, 3 opens it after the bind failed; 2 and 4 fall back to the browser activity.
    public static final class SsoHandler extends Handler implements SsoCallback {
        /**
         * Held weakly so that a pending or delayed message does not keep a finished activity
         * alive; if the activity has been collected, the message is dropped.
         */
        public final WeakReference<Activity> activityRef;
        public final String url;
        public final String authorization;
        public final IntentLauncher fallback;
        /**
         * Set after the first successful launch or fallback. Later messages to the same handler
         * then do nothing, so at most one page opens per handler.
         */
        public boolean done;

        public SsoHandler(Activity activity, String url, String authorization, IntentLauncher fallback) {
            activityRef = new WeakReference<>(activity);
            this.url = url;
            this.fallback = fallback;
            this.authorization = authorization;
            done = false;
        }

        @Override
        public void onProgress() {
        }

        /**
         * These callbacks only post messages, so the work runs in handleMessage on the looper of
         * the thread that created the handler, and that thread must have a looper.
         */
        @Override
        public void onSuccess() {
            sendEmptyMessage(1);
        }

        @Override
        public void onRetry() {
            sendEmptyMessage(4);
        }

        @Override
        public void onCancel() {
            sendEmptyMessage(2);
        }

        @Override
        public void handleMessage(Message msg) {
            synchronized(this) {
                Activity activity = activityRef.get();
                if(!done && activity != null) {
                    if (1 == msg.what) {
                        try {
                            // A null authorization gives a plain tab; otherwise the tab from
                            // buildLogoutCustomTab carries the SSO headers and a logout menu item.
                            CustomTabsIntent customTab = (authorization == null) ? buildCustomTabIntent(activity) : buildCustomTabIntentWithHeaders(activity, authorization);
                            customTab.launchUrl(activity, Uri.parse(url));
                            done = true;
                        } catch (Throwable e) {
                            e.getMessage();
                            // A failed launch leaves done false, so the block below starts the
                            // fallback with its alert turned off.
                            fallback.setShowChromeAlert(false);
                        }
                    } else if(3 == msg.what) {
                        try {
                            CustomTabsIntent customTab = (authorization == null) ? buildCustomTabIntent(activity) : buildCustomTabIntentWithHeaders(activity, authorization);
                            // Message 3 is posted two seconds after a bind that returned 0. The
                            // alert is turned on before the fallback is handed to
                            // CustomTabsHelper.launchUrl, and after the launch the service is
                            // unbound and its unavailable flag cleared.
                            fallback.setShowChromeAlert(true);
                            CustomTabsHelper.launchUrl(activity, customTab, url, fallback);
                            CustomTabsHelper.getInstance().unbindService(activity);
                            CustomTabsHelper.clearUnavailableFlag();
                            done = true;
                        } catch (Throwable e) {
                            fallback.setShowChromeAlert(false);
                        }
                    }
                    // Reached by messages 2 and 4, which match neither branch above, and by failed
                    // launches; the fallback is the intent launcher built in launchSso.
                    if (!done) {
                        fallback.launch(activity);
                        done = true;

                        // Only a retry, message 4, also unbinds the custom tab service here.
                        if(4 == msg.what) {
                            CustomTabsHelper.getInstance().unbindService(activity);
                        }
                    }
                }
            }
        }
    }

    /**
     * Base intent for SSOBrowserActivity. The header map travels as a Serializable extra under
     * KEY_SSO_REQUEST_HEADER, and the id, URL and title travel under their own keys.
     */
    public static Intent createSsoBrowserIntent(Context context,
                                                String id,
                                                String url,
                                                HashMap<String, String> headers,
                                                String heading) {
        Intent intent = new Intent(context, SSOBrowserActivity.class);
        intent.putExtra("KEY_SSO_ID", id);
        intent.putExtra("KEY_SSO_REQUEST_URL", url);
        intent.putExtra("KEY_SSO_REQUEST_HEADER", headers);
        intent.putExtra("KEY_SSO_WEBVIEW_TITLE", heading);
        return intent;
    }

    /**
     * Variant without an SSO id or headers, used when there is no signature. It names the screen
     * to launch and flags launches started from the menu.
     */
    public static Intent createSsoBrowserIntentForScreen(IFSActivityController controller,
                                                         String url,
                                                         String heading,
                                                         String screenName) throws AppPropertyException {
        Intent intent = new Intent(controller, SSOBrowserActivity.class);
        intent.putExtra("key_launch_screen", screenName);
        intent.putExtra("KEY_SSO_REQUEST_URL", url);
        intent.putExtra("KEY_SSO_WEBVIEW_TITLE", heading);
        if (controller.navigatingFromMenu) {
            intent.putExtra("KEY_SSO_LAUNCHED_FROM_TOOLBAR", true);
        }
        return intent;
    }

    /**
     * Tab for signed SSO. It has the default toolbar color, a shown title and a logout menu item
     * whose pending intent is built with code 1, and it attaches the SSO headers to the request.
     */
    public static CustomTabsIntent buildLogoutCustomTab(Activity activity, String sig) throws AppPropertyException {
        int color = CustomTabsHelper.getDefaultToolbarColor();
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(CustomTabsHelper.getInstance().getSession())
                .setToolbarColor(color)
                .addMenuItem(Utils.getStringResource(R.string.logout_keyword),
                        CustomTabsHelper.createActionPendingIntent(activity, 1))
                .setShowTitle(true)
                .setStartAnimations(activity, R.anim.activity_fade_in, R.anim.activity_fade_out)
                .setExitAnimations(activity, R.anim.activity_fade_in, R.anim.activity_fade_out)
                .setCloseButtonIcon(CustomTabsHelper.getBackArrowBitmap())
                .enableUrlBarHiding()
                .build();
        Bundle headers = new Bundle();
        // Built with plainTxt false, so tab requests get no Content-Type header.
        HashMap<String, String> sso = buildSsoHeaders(sig, false);
        for(Map.Entry<String, String> header : sso.entrySet()) {
            headers.putString(header.getKey(), header.getValue());
        }
        // The browser reads extra request headers from a Bundle under this key, so the map is
        // copied into one entry by entry.
        customTabsIntent.intent.putExtra("com.android.browser.headers", headers);
        CustomTabsHelper.putKeepAliveExtra(activity, customTabsIntent.intent);

        return customTabsIntent;
    }

    public static CustomTabsIntent buildCustomTabIntent(Activity activity) throws AppPropertyException {
        return buildCustomTab(activity);
    }

    /**
     * Delegates to buildLogoutCustomTab, so any tab opened with a signature also gets the logout
     * menu item and the default toolbar color.
     */
    public static CustomTabsIntent buildCustomTabIntentWithHeaders(Activity activity, String sig) throws AppPropertyException {
        return buildLogoutCustomTab(activity, sig);
    }

    /**
     * Unsigned tab with the theme color, no title, no menu item and no headers; the keep-alive
     * extra is still added.
     */
    public static CustomTabsIntent buildCustomTab(Activity activity) throws AppPropertyException {
        int color = ThemeColors.getDefaultColor();
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(CustomTabsHelper.getInstance().getSession())
                .setToolbarColor(color)
                .setShowTitle(false)
                .setStartAnimations(activity, R.anim.activity_fade_in, R.anim.activity_fade_out)
                .setExitAnimations(activity, R.anim.activity_fade_in, R.anim.activity_fade_out)
                .setCloseButtonIcon(CustomTabsHelper.getBackArrowBitmap())
                .enableUrlBarHiding()
                .build();
        CustomTabsHelper.putKeepAliveExtra(activity, customTabsIntent.intent);

        return customTabsIntent;
    }

    public static Intent createNavigationSsoIntent(IFSActivityController controller,
                                                   String id,
                                                   String url,
                                                   String heading,
                                                   String sig,
                                                   boolean protect) throws AppPropertyException {
        // Uses plainTxt true, which adds Content-Type text/plain unlike the tab path. protect is
        // stored as KEY_SSO_SHOW_CHROME_ALERT.
        HashMap<String, String> headers = buildSsoHeaders(sig,true);
        Intent intent = createSsoBrowserIntent(controller, id, url, headers, heading);
        intent.putExtra("key_launch_screen", "navigation_screen");
        intent.putExtra("KEY_SSO_SHOW_CHROME_ALERT", protect);
        if (controller.navigatingFromMenu) {
            intent.putExtra("KEY_SSO_LAUNCHED_FROM_TOOLBAR", true);
        }
        return intent;
    }

    public static Intent createChromeSsoIntent(Context context,
                                               String id,
                                               String url,
                                               String heading,
                                               HashMap<String, String> headers,
                                               boolean protect) {
        Intent intent = createSsoBrowserIntent(context, id, url, headers, heading);
        intent.putExtra("KEY_SSO_SHOW_CHROME_ALERT", protect);
        // setFlags replaces any existing flags with FLAG_ACTIVITY_NEW_TASK, which lets openSsoItem
        // start the intent from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static String getSsoSignature() {
        CryptoProvider c = AppStateCleaner.getCryptoProvider(AppContextHolder.getContext());
        String sig = "";
        try {
            // Signs with the decrypted key name and secret, plus the session key, the user alias
            // and a signature URL formatted from the fiid resource and the default product guid.
            // On any exception the initial empty value is returned, and callers treat that as a
            // missing signature.
            sig = AuthorizationBuilder.build(c.decrypt(CredentialKeysKt.getKeyName()),
                    c.decrypt(CredentialKeysKt.getSecretName()),
                    AppSession.getInstance().getSessionKey(),
                    AppSession.getInstance().getUserAlias(),
                    Utils.getFormattedString(R.string.sso_signature_url, Utils.getStringResource(R.string.fiid), AppSession.getInstance().getDefaultProductGuid()),
                    0);
        } catch (Exception e) {
            e.getMessage();
        }
        return sig;
    }

    public static HashMap<String,String> buildSsoHeaders(String sig, boolean plainTxt) {
        HashMap<String,String> headers = new HashMap<>();
        // In tin mode the whole map comes from a Utils builder, so sig and plainTxt are ignored.
        // Otherwise fixed headers are filled, including the guid, a fresh UUID per call, sig as
        // Authorization, the user agent and the selected account guid.
        if (AppSession.getInstance().isTinModeEnabled()) {
            headers = Utils.buildIntuitHeaders();
        } else {
            headers.put("Connection","Keep-Alive");
            headers.put("guid", AppSession.getInstance().getDefaultProductGuid());
            headers.put("diid", Utils.getStringResource(R.string.fiid));
            headers.put("intuit_offeringid", AppIdentity.getAppLabel());
            headers.put("intuit_tid", Utils.generateUuid());
            headers.put("Authorization", sig);
            headers.put("user-agent", getUserAgent());
            headers.put("intuit_sessionId", AppSession.getInstance().getSelectedAccountGuid());
            // The browser-activity intents pass true here; the tab path passes false.
            if (plainTxt) {
                headers.put("Content-Type","text/plain");
            }
        }
        return headers;
    }

    /**
     * If the user agent cannot be built, the initial empty value is returned, so the header is
     * sent empty.
     */
    public static String getUserAgent() {
        String ua = "";
        try {
            ua = Utils.buildUserAgent(AppConstants.AppType.MOBILE);
        } catch (AppPropertyException e) {
            e.getMessage();
        }
        return ua;
    }

    /**
     * guid is only null-checked, while the other values must also be non-empty; for example, an
     * empty guid with everything else set counts as present.
     */
    public static boolean isSsoParamsMissing(String guid, String featureId, String ssoURL, String menuTitle, String sig) {
        return guid == null ||
                TextUtils.isEmpty(featureId) ||
                TextUtils.isEmpty(ssoURL) ||
                TextUtils.isEmpty(menuTitle) ||
                TextUtils.isEmpty(sig);
    }

    public static void launchSso(IFSActivityController activity, String featureId, String url, String title, String bottomSheetNavId,String sig) {
        try {
            CustomTabsHelper customTabsHelper = CustomTabsHelper.getInstance();
            // A bound service goes straight to SSOBrowserActivity, not to a tab. An unavailable
            // service tries a tab at once, and otherwise the service is bound and SsoHandler picks
            // the outcome.
            if (customTabsHelper.isBound()) {
                if(sig==null) {
                    Intent intent = createSsoBrowserIntentForScreen(activity, url, title, bottomSheetNavId);
                    activity.startActivity(intent);
                } else {
                    Intent intent = createNavigationSsoIntent(activity, featureId, url, title, sig, true);
                    activity.startActivity(intent);
                }
            } else if (customTabsHelper.isServiceUnavailable()) {
                CustomTabsIntent customTab = (sig==null) ? buildCustomTab(activity) :
                        buildLogoutCustomTab(activity, sig);
                try {
                    customTab.launchUrl(activity, Uri.parse(url));
                } catch (Throwable e) {
                    e.getMessage();
                    // If the tab cannot launch, the browser activity opens instead, with protect
                    // false in the signed case.
                    Intent intent = (sig==null) ? createSsoBrowserIntentForScreen(activity, url, title, bottomSheetNavId) :
                            createNavigationSsoIntent(activity, featureId, url, title, sig, false);
                    activity.startActivity(intent);
                }
            } else {
                // Built before binding so that SsoHandler can start it after a cancel, a retry or
                // a failed tab launch; the signed version has protect true.
                final IntentLauncher fallback = (sig==null) ?
                        new IntentLauncher(createSsoBrowserIntentForScreen(activity, url, title, bottomSheetNavId)) :
                        new IntentLauncher(createNavigationSsoIntent(activity, featureId, url, title, sig, true));
                final Handler handler = new SsoHandler(activity, url, sig, fallback);
                activity.addListener(customTabsHelper);
                // A result of 1 posts message 1 at once, and 0 posts message 3 after two seconds.
                // Any other result posts nothing from here.
                switch (customTabsHelper.bindService(activity)) {
                    case 1:
                        handler.sendEmptyMessage(1);
                        break;
                    case 0:
                        handler.sendEmptyMessageDelayed(3, 2*1000);
                        break;
                }
            }
        } catch (DIException e) {
            // Checked exceptions from the intent and tab builders end the launch without any
            // message to the user.
            e.getMessage();
        }
    }

    public static void openSso(IFSActivityController activity, String featureId, String url, String title, boolean bottomSheetNav) {

        // An empty URL, or a missing guid or signature for a launch that is not a bottom-sheet
        // launch, ends in the backend error dialog without launching.
        if (!TextUtils.isEmpty(url)) {
            String guid = null;
            String sig = null;
            // Bottom-sheet launches skip the guid and signature. launchSso therefore gets null for
            // both the signature and the screen name, and takes its unsigned paths.
            if (!bottomSheetNav) {
                guid = AppSession.getInstance().getDefaultProductGuid();
                if (guid != null) {
                    sig = getSsoSignature();
                    if (TextUtils.isEmpty(sig)) {
                        showBackendError(activity);
                        return;
                    }
                } else {
                    showBackendError(activity);
                    return;
                }
            }
            try {
                if (bottomSheetNav) {
                    launchSso(activity, featureId, url, title, null, null);
                } else {
                    // One menu title needs the notification permission; without it the settings
                    // dialog is shown and the page is not opened. title must be non-null here.
                    if (title.equals("Comm Hub")) {
                        int permissionCheck= PermissionUtils.checkPermission(
                                Utils.getAppContext(), Manifest.permission.POST_NOTIFICATIONS);
                        if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            Utils.showNotificationSettingsDialog(activity);
                        } else {
                            Intent intent = createNavigationSsoIntent(activity, featureId, url, title, sig, false);
                            activity.startActivity(intent);
                        }
                    } else {
                        // Other signed launches bypass launchSso and open the browser activity
                        // directly, with protect false.
                        Intent intent = createNavigationSsoIntent(activity, featureId, url, title, sig, false);
                        activity.startActivity(intent);
                    }
                }
            } catch (DIException e) {
                e.getMessage();
            }
        } else {
            showBackendError(activity);
        }
    }

    /**
     * Unlike openSso, this shows nothing when an input is missing and simply returns. The item
     * must be an SSOItem for the cast below to succeed.
     */
    public static void openSsoItem(Item item, Context context) {
        if(item != null && context != null) {
            String ssoGuid = AppSession.getInstance().getDefaultProductGuid();
            String ssoId = item.getFeatureId();
            String ssoURL = ((SSOItem) item).getUrl();
            String menuTitle = item.fetchLabel();
            String ssoSig = getSsoSignature();
            ssoURL = Utils.parseUri(ssoURL).toString();
            // The URL is converted through Utils.parseUri before this check; the signature is
            // computed even when the guid is already missing.
            if(!isSsoParamsMissing(ssoGuid, ssoId, ssoURL, menuTitle, ssoSig)) {
                Intent intent = createChromeSsoIntent(context,
                        ssoId,
                        ssoURL,
                        menuTitle,
                        buildSsoHeaders(ssoSig, true),
                        false);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Shows the sorry title with the backend server error message; openSso uses it for every
     * missing input.
     */
    public static void showBackendError(IFSActivityController activity) {
        Utils.showConfirmationDialog(activity,
                Utils.getStringResource(R.string.AlertTitle_Sorry),
                Utils.getStringResource(R.string.AlertMessage_BackendServerError),
                new DeeplinkDialogEvent());
    }
}
