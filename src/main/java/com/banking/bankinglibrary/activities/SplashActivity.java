/*
 * Launch screen that clears web and session state on a fresh start, records whether this launch is
 * a new install or an upgrade, and starts the unsecured config service. Delay ticks from
 * delayHandler and network events both end in routeAfterSplash. That method applies the minimum
 * delay, may restart the config service on a first launch, and then calls navigateAfterSplash.
 * navigateAfterSplash routes through sessionHandler or opens LoginActivity, then sets proceeded
 * and finishes, so later ticks and events do nothing.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.widget.Toast;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.callsign.CallSignHelper;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.services.UnSecuredConfigService;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.AppLaunchState;
import com.banking.bankinglibrary.utils.Utils;
import com.di.mobilesdk.exceptions.AppPropertyException;
import com.intuit.security.SecureVaultException;
import com.intuit.security.VaultStatusChecker;

import device.DeviceInfoProvider;
import security.AppStateCleaner;
import app.config.FiConfigs;
import credentials.keys.CredentialKeysKt;
import accounts.notifications.ConfigManager;
import accounts.notifications.PlatformUtils;
import accounts.notifications.PreferencesHelper;
import accounts.notifications.RemindLaterUtils;
import accounts.notifications.RootDetector;
import layout.LayoutInflaterFactory;
import listeners.UnSecureConfigListener;
import routing.RouterInterface;
import app.session.AppSession;
import analytics.AnalyticsTracker;
import vault.SecureVaultCleaner;

import java.io.File;

public class SplashActivity extends SplashActivityBase implements UnSecureConfigListener, NetworkEventListener {

    public final String preferenceFileName = "securedPreferenceFile";

    /**
     * AppSession singleton taken at construction. This activity is registered on it as listener in
     * onResume and in startUnsecuredConfigService.
     */
    public AppSession sessionManager = AppSession.getInstance();
    public RouterInterface sessionHandler;
    /**
     * Taken at the end of onCreate, after the config service has started; it is the base for the
     * three-second minimum.
     */
    public long splashStartTime;
    public boolean proceeded;

    @Override
    public int getActivityType() {
        return 7;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back or Home removes any queued delay tick before finishing, so a pending tick cannot
        // route after the splash closes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            delayHandler.removeMessages(0);
            finish();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void applyTheme() {
        // do nothing
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity_layout);
        toolbarHelper.setHomeEnabled(false);
        if (savedInstanceState == null) {
            clearSessionState();
            removeSecureVault("EYEPRINT_VAULT");
        }

        if (Utils.isJailbreakDetectionEnabled()) {
            if (RootDetector.isRooted()) {
                Utils.logDebug("SplashActivity", "This device is rooted!");
                RootDetector.setRooted(true);
            }
        }

        deleteSecuredPreferenceFile();
        showAppVersion(this);
        // With no stored version, isExistingUser decides between new install and upgrade, and the
        // version is saved. With a different stored version, for example 5.1 stored and 5.2
        // running, app_state becomes APP_UPGRADE. A matching version leaves app_state unchanged.
        if (!PreferencesHelper.contains("CMA_APP_VERSION")) {
            saveAppLaunchState();
            PreferencesHelper.putString("CMA_APP_VERSION", Utils.getAppVersionName());
        } else if (PreferencesHelper.contains("CMA_APP_VERSION")
                && !PreferencesHelper.getString("CMA_APP_VERSION").equals(Utils.getAppVersionName())) {
            PreferencesHelper.putString("CMA_APP_VERSION", Utils.getAppVersionName());
            PreferencesHelper.putString("app_state", AppLaunchState.APP_UPGRADE.getStateName());
        }

        setupTheme();
        splashStartTime = System.currentTimeMillis();
    }

    /**
     * Phones reset the application context to the platform theme, while tablets get a layout
     * inflater factory. Both then configure analytics and start the config service.
     */
    public final void setupTheme() {
        if (!PlatformUtils.isTablet()) {
            getApplicationContext().setTheme(android.R.style.Theme);
        } else {
            installLayoutFactory();
        }
        AnalyticsTracker.configure(this);
        startUnsecuredConfigService();
    }

    public void installLayoutFactory() {

        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // LayoutInflater accepts a factory only once and throws if one is already set, hence the
        // null check.
        if (layoutInflater.getFactory() == null) {
            layoutInflater.setFactory(new LayoutInflaterFactory());
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        AnalyticsTracker.endSession();
        sessionManager.registerListener(AppConstants.startTimeMillis, null);
    }

    @Override
    public void onResume() {

        super.onResume();
        AnalyticsTracker.trackActivityStart(this);
        sessionManager.registerListener(AppConstants.startTimeMillis, SplashActivity.this);
    }

    @Override
    public void onMessageReceived(final Message message) {
    }

    /**
     * The listener is registered before the service starts so early events can reach this
     * activity. The three-second tick is queued only when a config is already stored; otherwise
     * routing starts on a network event.
     */
    public final void startUnsecuredConfigService() {
        sessionManager.registerListener(AppConstants.startTimeMillis, SplashActivity.this);
        Intent serviceIntent = new Intent(SplashActivity.this, UnSecuredConfigService.class);
        startService(serviceIntent);
        if (ConfigManager.hasStoredConfig()) {
            delayHandler.sendEmptyMessageDelayed(0, 3000L);
        }
    }

    /**
     * Every message, whatever its what value, runs routeAfterSplash with a null message, so ticks
     * never attach an error to the login screen.
     */
    public Handler delayHandler = new Handler() {

        @Override
        public void handleMessage(final Message message) {
            routeAfterSplash(null);
        }
    };

    // Keeps the splash screen up for at least three seconds and waits for CallSign before moving on
    public final synchronized void routeAfterSplash(Message message) {
        if (proceeded) {
            return;
        }
        // Example: a start at 10,000 ms and a call at 11,200 ms gives 13,000 > 11,200. A new tick
        // is therefore queued 3,000 ms out rather than the remaining 1,800 ms, and that tick
        // arrives with a null message.
        if (splashStartTime + 3000L > System.currentTimeMillis()) {
            delayHandler.sendEmptyMessageDelayed(0, 3000L);

        } else {
            boolean isFirstTimeLaunch = PreferencesHelper.getBooleanWithDefault("KEY_IS_FIRST_TIME_LAUNCH", true);
            PreferencesHelper.putBoolean("epoxyLoginConfigEnabled", Utils.isLoginConfigEnabled());
            // The first-time flag defaults to true. On a first launch with login config enabled,
            // the flag is cleared and the config service restarted instead of navigating; a later
            // tick or event returns here.
            if (Utils.isLoginConfigEnabled() && isFirstTimeLaunch) {
                PreferencesHelper.putBoolean("KEY_IS_FIRST_TIME_LAUNCH", false);
                startUnsecuredConfigService();
            } else {
                CallSignHelper callSignHelper = CallSignHelper.INSTANCE;
                // If the SDK can start, it is initialized and rechecked after 10 ms. Once it is
                // not waiting, navigation proceeds; otherwise the 10 ms recheck repeats.
                if (callSignHelper.canInitialize()) {
                    callSignHelper.initializeSdk();
                    delayHandler.sendEmptyMessageDelayed(0, 10L);
                } else if (callSignHelper.isNotWaiting()) {
                    navigateAfterSplash(message);
                } else {
                    delayHandler.sendEmptyMessageDelayed(0, 10L);
                }
            }
        }
    }

    public final void navigateAfterSplash(Message message) {
        syncRatingPreference();
        // Custom routing needs both an injected sessionHandler and the custom launch screen
        // setting; otherwise LoginActivity opens with CLEAR_TOP.
        if (sessionHandler != null && Utils.shouldShowCustomLaunchScreen()) {
            sessionHandler.route(this.getApplicationContext(), message);
        } else {
            Intent loginIntent = new Intent(Utils.getAppContext(), LoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The message goes along as an error extra unless it is null or its arg1 is 2002. For
            // example, arg1 500 would be attached, but 2002 would not.
            if (message != null && !(message.arg1 == 2002)) {
                loginIntent.putExtra("KEY_ERROR_ON_UNSECURED_CONFIG", message);
            }
            startActivity(loginIntent);
        }
        proceeded = true;
        finish();
    }

    /**
     * Acts only when ratings are enabled. Remind-later turns on when a consumer_secret preference
     * exists and off when it is null; with ratings disabled nothing changes.
     */
    public void syncRatingPreference() {
        FISpecificConfiguration config = FiConfigs.getConfiguration(FISpecificConfiguration.class);
        if (config.getAppRatings().isEnabled()) {
            String consumerSecret = PreferencesHelper.getString("consumer_secret");
            if (consumerSecret != null) {
                RemindLaterUtils.setRemindLaterEnabled(true);
            } else {
                RemindLaterUtils.setRemindLaterEnabled(false);
            }
        }
    }

    public final void showAppVersion(Context context) {
        try {
            String version = DeviceInfoProvider.getVersionName(context);
            Utils.isBmaEnabled();
            Toast.makeText(context, "Version " + version, Toast.LENGTH_SHORT).show();
        } catch (AppPropertyException e) {
            Utils.logDebug("SplashActivity", "Failed to retrieve the version");
        }
    }

    public final void deleteSecuredPreferenceFile() {

        File fileToBeDeleted = new File("/data/data/" + getPackageName() + "/shared_prefs/" + preferenceFileName + ".xml");

        if (fileToBeDeleted.exists()) {
            fileToBeDeleted.delete();

        }
    }

    /**
     * Clears app state, then removes the vault unless its status is NO_DATA_FOUND. Any exception
     * is logged and swallowed, so onCreate carries on.
     */
    public final void removeSecureVault(String vaultAlias) {

        try {
            AppStateCleaner.clearAppState(getApplicationContext());
            if (VaultStatusChecker.getStatus(vaultAlias) != SecureVaultException.SecureVaultErrors.NO_DATA_FOUND) {
                SecureVaultCleaner.removeVault(vaultAlias);
            }
        } catch (Exception e) {
            Utils.logDebug("SplashActivity", "Exception while removing secure vault " + vaultAlias + " : " + e.getMessage());
        }
    }

    public final void clearSessionState() {

        clearCookies();
        clearWebStorage();
        AppSession.getInstance().setSessionAlias(null);
    }

    public final void clearCookies() {
        // createInstance must come before CookieSyncManager.getInstance, which throws if no
        // instance exists.
        CookieSyncManager.createInstance(SplashActivity.this);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    public final void clearWebStorage() {
        WebStorage.getInstance().deleteAllData();
    }

    public final void saveAppLaunchState() {

        if (!isExistingUser()) {
            PreferencesHelper.putString("app_state", AppLaunchState.APP_NEW_INSTALL.getStateName());
        } else {
            PreferencesHelper.putString("app_state", AppLaunchState.APP_UPGRADE.getStateName());
        }
    }

    /**
     * True when any one listed key is present. It is used only when no app version is stored, to
     * choose APP_UPGRADE over APP_NEW_INSTALL.
     */
    public final boolean isExistingUser() {
        return PreferencesHelper.contains("rememberDevice") ||
                PreferencesHelper.contains("RDC_flash_mode") ||
                PreferencesHelper.contains("hasActivePR") ||
                PreferencesHelper.contains("LOGIN_STATUS") ||
                PreferencesHelper.contains(CredentialKeysKt.getSaveUsernameKey()) ||
                PreferencesHelper.contains("unsecureConfigStatus") ||
                PreferencesHelper.contains("updateAcc");
    }

    @Override
    public void onNetworkEvent(final Message message) {
        // Events take the same path as delay ticks but keep their message, which
        // navigateAfterSplash may attach for the login screen.
        routeAfterSplash(message);
    }
}
