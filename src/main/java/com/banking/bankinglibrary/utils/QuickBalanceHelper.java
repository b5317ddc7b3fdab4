/*
 * Coordinates the quick balance feature: it reads feature flags from resources, preferences and
 * the FI configuration, obtains an OAuth token, fetches account balances and posts the account
 * sort order through ApigeeConnection. A result from an asynchronous listener goes to the
 * registered one-shot callback if there is one. Otherwise it is parked in balanceResult or
 * singleResult until attachBalancesCallback or attachErrorCallback collects it. The token fetched
 * by fetchAuthToken is stored in preferences and read back by the two fetch methods, so the token
 * must exist before they run. The qb_enabled_id preference supplies the user guid for request
 * URLs, the status checks and the connection mode.
 */
package com.banking.bankinglibrary.utils;

import android.content.Context;

import com.banking.apigeeconnectionmodule.api.ApigeeConnection;
import com.banking.apigeeconnectionmodule.api.BalancesListener;
import com.banking.apigeeconnectionmodule.api.OAuthListener;
import com.banking.apigeeconnectionmodule.api.ResultListener;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.QuickBalanceAccountOrder;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.ApigeeConfiguration;
import com.banking.bankinglibrary.model.datacontainer.AppSettingsDataContainer;
import com.google.gson.Gson;

import di.com.commonmodule.datacontainers.WearBalance;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import authorization.AuthorizationBuilder;
import app.config.ConfigurationRegistry;
import app.config.FiConfigs;
import credentials.keys.CredentialKeysKt;
import factory.ApigeeConnectionFactory;
import accounts.notifications.AppIdentity;
import accounts.notifications.DateTimeUtils;
import accounts.notifications.PreferencesHelper;
import requests.QuickBalanceRequest;
import security.AppContextHolder;
import security.AppStateCleaner;
import security.CryptoProvider;
import app.session.AppSession;

public final class QuickBalanceHelper {

    /**
     * Process-wide instance created by getInstance, so callbacks and parked results are shared by
     * every caller.
     */
    private static QuickBalanceHelper instance;
    /**
     * Cleared after it fires once. If it is unset when a result arrives, the result is parked in
     * balanceResult instead.
     */
    private BalancesCallback balancesCallback;
    private ErrorCallback errorCallback;
    private IntCallback intCallback;
    /**
     * An unclaimed balances result, waiting for attachBalancesCallback.
     */
    private ListResult balanceResult;
    /**
     * An unclaimed sort-order result, waiting for attachErrorCallback.
     */
    private SingleResult singleResult;

    /**
     * Holds only an error type. SUCCESS means the request succeeded.
     */
    private class SingleResult {
        ApigeeConnection.ErrorType errorType;
    }

    private class ListResult {
        ApigeeConnection.ErrorType errorType;
        List<WearBalance> balances;
    }

    public interface ErrorCallback {
        void onError(ApigeeConnection.ErrorType errorType);
    }

    public interface BalancesCallback {
        void onResult(ApigeeConnection.ErrorType errorType, List<WearBalance> balances);
    }

    public interface IntCallback {
        void onIntResult(int result);
    }

    /**
     * Wraps the list in QuickBalanceAccountOrder and serializes it with Gson. fetchWearBalances
     * posts this JSON as the sort-order payload.
     */
    public static String buildAccountsJson(List<WearBalance> accounts) {
        QuickBalanceAccountOrder qBal = new QuickBalanceAccountOrder();
        qBal.addAccounts(accounts);

        return new Gson().toJson(qBal);
    }

    /**
     * The lazy creation is synchronized so that concurrent first calls still share one instance.
     */
    public static synchronized QuickBalanceHelper getInstance(){
        if(instance == null) {
            instance = new QuickBalanceHelper();
        }
        return instance;
    }

    /**
     * Listener for fetchAccounts. It either hands the result to the waiting callback or parks it
     * for a later attach.
     */
    private class BalanceCallback implements BalancesListener {

        @Override
        public void onSuccess(ArrayList<WearBalance> balances) {
            if (balancesCallback != null) {
                balancesCallback.onResult(ApigeeConnection.ErrorType.SUCCESS, balances);
                // Clearing the callback keeps it one-shot. A later result with no callback
                // registered is parked instead.
                balancesCallback = null;
            } else {
                // A newer parked result replaces an unclaimed older one.
                balanceResult = new ListResult();
                balanceResult.balances = balances;
                balanceResult.errorType = ApigeeConnection.ErrorType.SUCCESS;
            }
        }

        @Override
        public void onError(ApigeeConnection.ErrorType errorType) {
            if (balancesCallback != null) {
                // On an error the callback receives a null balance list.
                balancesCallback.onResult(errorType, null);
                balancesCallback = null;
            } else {
                balanceResult = new ListResult();
                balanceResult.balances = null;
                balanceResult.errorType = errorType;
            }
        }

    }

    /**
     * Despite its name, this is the result listener for the sort-order post in fetchWearBalances.
     * Success is reported through ErrorCallback.onError with SUCCESS.
     */
    private class OAuthCallback implements ResultListener {

        @Override
        public void onError(ApigeeConnection.ErrorType errorType) {
            if (errorCallback != null) {
                errorCallback.onError(errorType);
                errorCallback = null;
            } else {
                singleResult = new SingleResult();
                singleResult.errorType = errorType;
            }
        }

        @Override
        public void onSuccess() {
            if (errorCallback != null) {
                errorCallback.onError(ApigeeConnection.ErrorType.SUCCESS);
                errorCallback = null;
            } else {
                singleResult = new SingleResult();
                singleResult.errorType = ApigeeConnection.ErrorType.SUCCESS;
            }
        }

    }

    /**
     * Token listener for fetchAuthToken. It sets the session active count to -1 on error and 0 on
     * a token, and reports 1 or 0 to intCallback. Unlike the other callbacks, intCallback is not
     * cleared after it fires.
     */
    private OAuthListener oauthCallback = new OAuthListener() {
        @Override
        public void onError(ApigeeConnection.ErrorType errorType) {
            AppSession.getInstance().setActiveCount(-1);
            if(intCallback != null) {
                intCallback.onIntResult(1);
            }
        }

        @Override
        public void onToken(String token) {
            // Keep persisted for app reboots
            PreferencesHelper.putString("qb_oauth_token", token);
            AppSession.getInstance().setActiveCount(0);
            if(intCallback != null) {
                intCallback.onIntResult(0);
            }
        }

    };

    /**
     * Any Throwable while reading the resource leaves the feature reported as off.
     */
    public boolean isWearEnabled() {
        boolean wearEnabled = false;

        try {
            wearEnabled = Utils.getBooleanResource(R.bool.wear_enabled);
        } catch (Throwable t) {
            Utils.logDebug("QuickBalanceHelper", "isWearEnabled exception -" + t.toString());
        }

        return wearEnabled;
    }

    public boolean isQuickBalanceEnabled() {
        boolean quickBalanceEnabled = false;

        try {
            quickBalanceEnabled = Utils.getBooleanResource(R.bool.qb_enabled);
        } catch (Throwable t) {
            Utils.logDebug("QuickBalanceHelper", "isQuickBalanceEnabled exception -" + t.toString());
        }

        return quickBalanceEnabled;
    }

    /**
     * True only when the enabled id is present and non-empty.
     */
    public boolean hasEnabledId() {
        return PreferencesHelper.contains("qb_enabled_id") && !PreferencesHelper.getString("qb_enabled_id").isEmpty();
    }

    /**
     * Calls equals on the session's default product guid, so the session must hold one. The check
     * is true when quick balance was enabled for the current user.
     */
    public boolean isQuickBalanceActive() {
        return (PreferencesHelper.contains("qb_enabled_id") &&
                AppSession.getInstance().getDefaultProductGuid().equals(PreferencesHelper.getString("qb_enabled_id")));
    }

    /**
     * The contains check makes a missing key read as off.
     */
    public boolean isQuickBalanceOn() {
        return PreferencesHelper.contains("is_quickbalance_on") && PreferencesHelper.getBoolean("is_quickbalance_on");
    }

    public boolean isWearPermissionOn() {
        return PreferencesHelper.contains("isWearPermissionEnabled") && PreferencesHelper.getBoolean("isWearPermissionEnabled");
    }

    /**
     * Defaults to false when there is no FI configuration. When a configuration exists, its quick
     * balance sections must be present.
     */
    public boolean isTransactionsEnabled() {
        boolean txEnabled = false;

        final FISpecificConfiguration fiSpecificConfiguration =
                FiConfigs.getConfiguration(FISpecificConfiguration.class);

        if (fiSpecificConfiguration != null) {
            txEnabled = fiSpecificConfiguration.getQuickBalance().getQuickBalanceTransaction().isTransactionsEnabled();
        }

        return txEnabled;
    }

    public boolean isQuickBalanceConfigEnabled() {
        // Unlike isTransactionsEnabled, a missing configuration counts as enabled.
        boolean configEnabled = true; //default to true for when we couldn't read the setting for any reason

        //Check quickbalance feature
        final FISpecificConfiguration fiSpecificConfiguration =
                FiConfigs.getConfiguration(FISpecificConfiguration.class);

        if (fiSpecificConfiguration != null) {
            configEnabled = fiSpecificConfiguration.getQuickBalance().isQuickBalanceEnabled();
        }

        return configEnabled;
    }

    /**
     * The widget flag is read only when the master quick balance flag is on. If the master flag is
     * off, the result is false.
     */
    public boolean isQuickBalanceWidgetEnabled() {
        boolean isWidgetEnabled = false;

        if (isQuickBalanceEnabled()) {
            try {
                isWidgetEnabled =  Utils.getBooleanResource(R.bool.qb_widget_enabled);
            } catch (Throwable t) {
                Utils.logDebug("QuickBalanceHelper", "Failed to get quick balance widget config");
            }
        }

        return isWidgetEnabled;
    }

    public void setIntCallback(IntCallback callback) {
        this.intCallback = callback;
    }

    /**
     * Picks the auth token or the application token based on the dynamic URL flag, signs the SSO
     * URL for the previously enabled guid with option 1, and posts the OAuth request. Both a
     * FAILURE return value and any exception are routed into oauthCallback as GENERIC_ERROR, so
     * synchronous failures reach the same listener as asynchronous ones.
     */
    public synchronized void fetchAuthToken() {
        try {
            ApigeeConfiguration apigeeConfiguration = ConfigurationRegistry.getConfiguration(ApigeeConfiguration.class);

            String appToken;
            if (Utils.isDynamicQuickBalanceUrlEnabled().booleanValue()) {
                appToken = apigeeConfiguration.getAuthToken();
            } else {
                appToken = apigeeConfiguration.getApplicationToken();
            }

            final QuickBalanceRequest request = new QuickBalanceRequest(Utils.getLocalIpAddress(), Utils.generateUuid(), Utils.generateUuid());

            // The guid is null when quick balance was never enabled, and it is formatted into the
            // signed address as given.
            final String priorUserGuid = PreferencesHelper.getStringWithDefault("qb_enabled_id", null);
            final String apigeeAddress = Utils.getFormattedString(R.string.sso_signature_url, Utils.getStringResource(R.string.fiid), priorUserGuid);

            final CryptoProvider cryptoProvider = AppStateCleaner.getCryptoProvider(AppContextHolder.getContext());

            //Create the signature header with the authorization token
            String authorization = AuthorizationBuilder.build(
                    cryptoProvider.getSecureValue(CredentialKeysKt.getKeyName()),
                    cryptoProvider.getSecureValue(CredentialKeysKt.getSecretName()),
                    AppSession.getInstance().getSessionKey(),
                    AppSession.getInstance().getUserAlias(),
                    apigeeAddress,
                    1);

            // The mode here follows Utils.p2pOverride, whereas the fetch methods use
            // getConnectionMode.
            final ApigeeConnection api = ApigeeConnectionFactory.create(
                    (Utils.p2pOverride) ? "DEMO_MODE" : "REGULAR_MODE",
                    Utils.getAppContext());

            String fullUrl = Utils.buildApiUrl(Utils.getStringResource(R.string.apigee_oauth2_url));
            ApigeeConnection.ReturnType retval = api.postOAuthRequest(Utils.getAppContext(), request, AppIdentity.getAppLabel(), appToken, authorization,
                    ApigeeConnection.OAuthScope.CBS, fullUrl, Utils.getStringResource(R.string.fiid), priorUserGuid,
                    Utils.buildUserAgent(AppConstants.AppType.MOBILE), oauthCallback);

            if (retval == ApigeeConnection.ReturnType.FAILURE) {
                oauthCallback.onError(ApigeeConnection.ErrorType.GENERIC_ERROR);
            }

        } catch (Exception e) {
            // Exceptions are logged and routed through oauthCallback as a generic error.
            Utils.logDebug("QuickBalanceHelper", "getAuth2TokenAndURL exception -" + e.toString());
            oauthCallback.onError(ApigeeConnection.ErrorType.GENERIC_ERROR);
        }

    }

    /**
     * The text is stored only while the displayed flag is set, but the flag is written in both
     * branches. After a false write, any earlier stored text remains.
     */
    public void persistRegDdState() {
        if(AppSession.getInstance().isRegDDDisplayed()){
            PreferencesHelper.putString("reg_dd_text", AppSettingsDataContainer.getInstance().getRegDDText());
            PreferencesHelper.putBoolean("qb_reg_dd_enabled", AppSession.getInstance().isRegDDDisplayed());
        }
        else{
            PreferencesHelper.putBoolean("qb_reg_dd_enabled", AppSession.getInstance().isRegDDDisplayed());
        }
    }

    /**
     * Leaves intCallback and any parked results intact, so a later attach can still receive a
     * result that arrives in the meantime.
     */
    public void clearCallbacks() {
        this.balancesCallback = null;
        this.errorCallback = null;
    }

    public void clearEnabledId() {
        PreferencesHelper.remove("qb_enabled_id");
    }

    public void saveEnabledId() {
        PreferencesHelper.putString("qb_enabled_id", AppSession.getInstance().getDefaultProductGuid());
    }

    /**
     * Does nothing and returns FAILURE when the callback is null. Otherwise it drops any stale
     * parked result before registering the callback, so an attach cannot deliver an older list.
     */
    public ApigeeConnection.ReturnType fetchAccounts(final Context ctx, BalancesCallback callback) {
        ApigeeConnection.ReturnType retval = ApigeeConnection.ReturnType.FAILURE;

        if (callback != null) {
            balanceResult = null;
            this.balancesCallback = callback;
            ApigeeConnection api = ApigeeConnectionFactory.create(getConnectionMode(), Utils.getAppContext());

            QuickBalanceRequest request = new QuickBalanceRequest(Utils.getLocalIpAddress(), Utils.generateUuid(), Utils.generateUuid());

            String authToken = PreferencesHelper.getString("qb_oauth_token");

            // Fills get_complete_accounts_url with the fiid and the stored enabled id.
            String balanceUrl = Utils.buildApiUrl(Utils.getFormattedString(R.string.get_complete_accounts_url, Utils.getStringResource(R.string.fiid), PreferencesHelper.getString("qb_enabled_id")));

            BalanceCallback balanceCallback = new BalanceCallback();

            try {
                retval = api.postRequestWithFlag(ctx, request, AppIdentity.getAppLabel(), authToken, balanceUrl, Utils.getStringResource(R.string.fiid),
                        PreferencesHelper.getString("qb_enabled_id"), Utils.buildUserAgent(AppConstants.AppType.MOBILE), balanceCallback, true);
            } catch (Exception e) {
                // On an exception the method returns FAILURE while the callback stays registered.
                Utils.logDebug("QuickBalanceHelper", e.toString());
            }
        }
        return retval;
    }

    /**
     * Follows the same pattern as fetchAccounts, but posts the JSON order of the given balances to
     * set_sort_order_url. The outcome reaches the ErrorCallback through OAuthCallback.
     */
    public ApigeeConnection.ReturnType fetchWearBalances(final Context ctx, List<WearBalance> wearBalances, final ErrorCallback callback) {
        ApigeeConnection.ReturnType retval = ApigeeConnection.ReturnType.FAILURE;

        if (callback != null) {
            singleResult = null;
            this.errorCallback = callback;
            final ApigeeConnection api =
                    ApigeeConnectionFactory.create(getConnectionMode(),Utils.getAppContext());

            QuickBalanceRequest request = new QuickBalanceRequest(Utils.getLocalIpAddress(), Utils.generateUuid(), Utils.generateUuid());

            String authToken = PreferencesHelper.getString("qb_oauth_token");

            String url = Utils.buildApiUrl(Utils.getFormattedString(R.string.set_sort_order_url, Utils.getStringResource(R.string.fiid), PreferencesHelper.getString("qb_enabled_id")));

            String jsonPayload = buildAccountsJson(wearBalances);


            OAuthCallback oauth = new OAuthCallback();
            try {
                retval = api.postBinaryRequest(ctx, request, AppIdentity.getAppLabel(), Utils.getStringResource(R.string.intuit_appid), authToken, url, Utils.getStringResource(R.string.fiid),
                        PreferencesHelper.getString("qb_enabled_id"), Utils.buildUserAgent(AppConstants.AppType.MOBILE), jsonPayload, oauth);
            } catch (Exception e) {
                Utils.logDebug("QuickBalanceHelper", e.toString());
            }

        }
        return retval;
    }

    /**
     * If a result is already parked, it is delivered immediately and discarded without registering
     * the callback. Otherwise the callback waits for the next result. A null callback is ignored.
     */
    public void attachErrorCallback(ErrorCallback callback) {
        if (callback != null) {
            if (singleResult == null) {
                errorCallback = callback;
            } else {
                callback.onError(singleResult.errorType);
                singleResult = null;
            }
        }
    }

    /**
     * Same hand-off as attachErrorCallback, but for the balances result.
     */
    public void attachBalancesCallback(BalancesCallback callback) {
        if (callback != null) {
            if (balanceResult == null) {
                balancesCallback = callback;
            } else {
                callback.onResult(balanceResult.errorType, balanceResult.balances);
                balanceResult = null;
            }
        }
    }

    /**
     * Null or blank input, or input that does not parse, yields an empty string. The input pattern
     * uses hh, which is a 12-hour hour field.
     */
    public String formatDate(String date) {
        String txt = "";

        if (date != null && !date.trim().isEmpty()) {
            String inputFormat = "yyyy-MM-dd-hh:mm";
            final SimpleDateFormat inputFormatter = new SimpleDateFormat(inputFormat, Locale.US);
            try {
                txt = DateTimeUtils.formatMonthDayShort(inputFormatter.parse(date));
            } catch (ParseException e2) {
                Utils.logDebug("QUICK_BALANCE", "Unable to parse : " + txt);
            }
        }

        return txt;
    }

    /**
     * When logged out, the status is "in use" if the flag is on and "off" otherwise, so it never
     * reads "on". When logged in with the flag on, it is "on" only if the stored enabled id
     * matches the current user's guid, and "in use" otherwise.
     */
    public String getQuickBalanceStatus() {

        String currentQBStatus = "";
        if (!AppSession.getInstance().isLoggedIn()) {
            if (PreferencesHelper.getBoolean("is_quickbalance_on")) {
                currentQBStatus = Utils.getAppContext().getResources().getString(R.string.qb_in_use);
            } else {
                currentQBStatus = Utils.getAppContext().getResources().getString(R.string.qb_off);
            }

        } else if (PreferencesHelper.getBoolean("is_quickbalance_on")) {
            if (AppSession.getInstance().getDefaultProductGuid().equals(PreferencesHelper.getString("qb_enabled_id"))) {
                currentQBStatus = Utils.getAppContext().getResources().getString(R.string.qb_on);
            } else {
                currentQBStatus = Utils.getAppContext().getResources().getString(R.string.qb_in_use);
            }

        } else {
            currentQBStatus = Utils.getAppContext().getResources().getString(R.string.qb_off);
        }
        return currentQBStatus;
    }

    /**
     * Same decision table as getQuickBalanceStatus, driven by the wear permission flag instead.
     */
    public String getWearStatus() {

        String currentWearStatus = "";
        if (!AppSession.getInstance().isLoggedIn()) {
            if (PreferencesHelper.getBoolean("isWearPermissionEnabled")) {
                currentWearStatus = Utils.getAppContext().getResources().getString(R.string.qb_in_use);
            } else {
                currentWearStatus = Utils.getAppContext().getResources().getString(R.string.qb_off);
            }

        } else if (PreferencesHelper.getBoolean("isWearPermissionEnabled")) {
            if (AppSession.getInstance().getDefaultProductGuid().equals(PreferencesHelper.getString("qb_enabled_id"))) {
                currentWearStatus = Utils.getAppContext().getResources().getString(R.string.qb_on);
            } else {
                currentWearStatus = Utils.getAppContext().getResources().getString(R.string.qb_in_use);
            }

        } else {
            currentWearStatus = Utils.getAppContext().getResources().getString(R.string.qb_off);
        }
        return currentWearStatus;
    }

    /**
     * Uses DEMO_MODE only when the stored enabled id equals the demo guid resource. A missing id
     * defaults to "" and gives REGULAR_MODE.
     */
    public String getConnectionMode() {
        return (Utils.getStringResource(R.string.demo_user_quick_balance_guid).equals(PreferencesHelper.getStringWithDefault("qb_enabled_id","")))?"DEMO_MODE":"REGULAR_MODE";
    }
}
