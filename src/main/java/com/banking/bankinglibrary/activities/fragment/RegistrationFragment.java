/*
 * Shows the registration web page in a WebView and routes special links from it to native screens,
 * the dialer, mail or maps apps, or a login attempt. The page address comes from FI configuration,
 * may be replaced by the login page's register link, and gets source and locale query parameters.
 * A showMFA link calls startLogin, which stores the encrypted username and password in fields and
 * sends a login request. Later callbacks (handleServiceMessage, handleSessionTimeout) reuse those
 * fields to run handleMfaStatus or start the login service, and handleMfaStatus clears them at its
 * end. RegistrationWebClient tracks page loading with a flag and a delayed timeout on a Handler
 * that onDestroy cancels.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LocationActivity;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.MFAAddChannelActivity;
import com.banking.bankinglibrary.activities.MFAConfirmIdActivity;
import com.banking.bankinglibrary.activities.MoreOptionsActivity;
import com.banking.bankinglibrary.model.JSON.PageLink;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.ClientCredentialInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.config.FiConfigs;
import app.session.AppSession;

import accounts.notifications.AesCrypto;
import accounts.notifications.BrandingImageStore;
import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;
import accounts.notifications.PreferencesHelper;
import accounts.notifications.SessionTimeoutManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class RegistrationFragment extends LoginFragmentBase {

    private static final String TAG = "RegistrationFragment";
    /**
     * Prefix of the custom-scheme links that shouldOverrideUrlLoading turns into native actions;
     * the page callbacks skip these links so they never show or hide loading.
     */
    private static final String INTUITAPP = "intuitapp://";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    /**
     * Request code sent with the CALL_PHONE permission request and matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PHONE_CALL = 5;


    public WebView webView;
    /**
     * Holds the username exactly as AesCrypto.encrypt returned it; code that needs plain text
     * decrypts it again before use.
     */
    public String encryptedUsername;
    public String password;
    /**
     * Set by initiateLogin and read again by handleSessionTimeout, so both decide the same way
     * whether login extras carry the credentials.
     */
    public boolean includeCredentials;
    /**
     * Filled from a tel: link before the permission request, so the number is still available when
     * the permission result arrives.
     */
    public String phoneNumber;
    /**
     * Kept in a field so onDestroy can cancel the client's pending load timeout.
     */
    private RegistrationWebClient registrationWebClient;

    /**
     * This method gets called by the system on completion of the user action for the requested permission
     *
     * @param requestCode  The conventional unique identifier for the requested permissions by the app
     * @param permissions  The permissions triggered for user allow/deny operation
     * @param grantResults The result obtained from user operation
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results for any other request code are ignored here.
        if (requestCode == REQUEST_PHONE_CALL) {

            //To update the permission request status
            PermissionUtils.setPermissionRequestPending(false);

            if (PermissionUtils.allGranted(grantResults)) {
                Utils.callPhone(phoneNumber);
            } else {

                PermissionUtils.showPermissionDeniedDialog(getActivity(),
                        R.string.phonecall_permission_explanation_title,
                        R.string.error_phonecall_permission_denied);
            }

        }
    }

    /**
     * Shows loading, encrypts the username, stores it and the password for the response callbacks,
     * then sends a login request built with the session token. If encryption or request building
     * throws SecurityException, it hides loading with the same id and shows the backend error
     * alert.
     */
    public final void startLogin(String username, String password) {

        try {
            showLoading(102);
            encryptedUsername = AesCrypto.encrypt(username);
            this.password = password;
            sendRequest(BrandingImageStore.createLoginRequest(context, getSessionToken(), encryptedUsername,
                    this.password));
        } catch (com.di.mobilesdk.exceptions.SecurityException e) {
            Utils.logDebug(TAG, "SecurityException in doLogin(): " + e.getMessage());
            hideLoading(102);
            showAlertDialog(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
        }
    }

    /**
     * Tries two paths in order: if BrandingImageStore allows direct login, it starts the login
     * service; otherwise, if the response is valid, it starts a credential login. If neither
     * holds, it shows the backend error. The username is expected in encrypted form, because it is
     * decrypted before being attached. When includeCredentials is false, an empty Intent or
     * ClientCredentialInfoObj is passed on.
     */
    public final void initiateLogin(String username, String password,
                               boolean includeCredentials) {
        this.includeCredentials = includeCredentials;


        try {
            if (BrandingImageStore.canLoginDirectly(getSessionToken(),
                    username, password)) {
                Intent serviceData = new Intent();
                if (includeCredentials) {
                    serviceData.putExtra(KEY_USERNAME, AesCrypto.decrypt(username));
                    serviceData.putExtra(KEY_PASSWORD, password);
                }
                startLoginService(serviceData);

            } else if (BrandingImageStore.isResponseValid(getSessionToken(), username, password)) {
                ClientCredentialInfoObj credInfo = new ClientCredentialInfoObj();
                if (includeCredentials) {
                    credInfo.setUserName(AesCrypto.decrypt(username));
                    credInfo.setPassword(password);
                }
                startCredentialLogin(credInfo, true);
            } else {
                showAlertDialog(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
            }
        } catch (com.di.mobilesdk.exceptions.SecurityException e) {
            Utils.logDebug(TAG, "SecurityException in initiateLoginForMFA(): " + e.getMessage());
            hideLoading(102);
            showAlertDialog(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
        }


    }

    /**
     * Reads the MFA container from AppSession. For SECONDARY_AUTHENTICATION it sets
     * rememberDevice. A REQUIRED status clears MFA state, opens a channel screen, restarts the MFA
     * service and resets the session under the MFA timeout. ACCEPTED or OK restarts login, and any
     * other status does nothing more. Any other type retries login without credentials. Both
     * credential fields are cleared on every path.
     */
    public final void handleMfaStatus() {
        MFADataContainer dataContainer = AppSession.getInstance().getDataContainer(MFADataContainer.class.getName());

        if (dataContainer.getMFAType().equalsIgnoreCase("SECONDARY_AUTHENTICATION")) {
            PreferencesHelper.putBoolean("rememberDevice", true);
            String mfaStatus = dataContainer.getMFAStatus();
            if (mfaStatus.equalsIgnoreCase("SECONDARY_AUTHENTICATION_REQUIRED")) {
                clearMfaState();

                // A null list and a list of size zero are treated alike: with no numbers to
                // confirm, the user is sent to add a channel; with one or more, to confirm one of
                // them.
                if (dataContainer.getDisplayNumberList() == null || dataContainer.getDisplayNumberList().size() <= 0) {
                    launchActivity(new Intent(context, MFAAddChannelActivity.class), false);
                } else {
                    launchActivity(new Intent(context, MFAConfirmIdActivity.class), false);
                }

                restartMfaService();
                password = null;
                clearSessionData();
                LoginFragmentBase.setPreLoginFlag(true);
            } else if (mfaStatus.equalsIgnoreCase("ACCEPTED") || mfaStatus.equalsIgnoreCase("OK")) {
                restartLogin();
            }
        } else {
            initiateLogin(encryptedUsername, password, false);
        }
        encryptedUsername = null;
        password = null;
    }

    /**
     * The timeout is set before resetState and scheduleCheck, so the newly scheduled check already
     * uses the MFA session timeout rather than the previous value.
     */
    public final void clearSessionData() {
        sessionState.setTimeout(SessionTimeoutManager.mfaSessionTimeout);
        sessionState.resetState();
        sessionState.scheduleCheck();
    }

    /**
     * Intercepts only the auth-token request type with arg1 equal to 2008. arg2 is the key for
     * looking up the error in AppSession. If the trimmed error code matches the nomfa resource,
     * ignoring case, login is retried with credentials and base handling is skipped. Every other
     * message goes to the base class.
     */
    @Override
    public void handleServiceMessage(Message message) {
        if (AppSession.getInstance().getRequestType() == BaseRequestCreator.REQUEST_GET_AUTH_TOKEN &&
                message.arg1 == 2008) {

            //When login was started from an intuitapp url and the backend reports no MFA,
            //login is restarted with credentials so that the error is shown again
            ErrorDataContainer dataContainer = AppSession.getInstance().getError(message.arg2);
            if(dataContainer != null && dataContainer.getErrorCode() != null
                    && dataContainer.getErrorCode().trim().equalsIgnoreCase(Utils.getStringResource(R.string.errorcode_nomfa))) {
                initiateLogin(encryptedUsername,password,true);
                return;
            }

        }

        super.handleServiceMessage(message);

    }

    /**
     * Dispatches on the current request type. For the auth-token request, a valid response leads
     * to handleMfaStatus, and an invalid one to the error alert. A SecurityException drops into
     * the client-credential case, which starts the login service. Other request types are ignored.
     */
    @Override
    public void handleSessionTimeout() {
        switch (AppSession.getInstance().getRequestType()) {
            case BaseRequestCreator.REQUEST_GET_AUTH_TOKEN:
                try {
                    if(BrandingImageStore.isResponseValid(getSessionToken(), encryptedUsername, password))
                    {
                        handleMfaStatus();
                    }
                    else
                    {
                        showAlertDialog(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
                    }
                    return;
                } catch (com.di.mobilesdk.exceptions.SecurityException e) {
                    Utils.logDebug(TAG, "SecurityException in onPostRequest(): " + e.getMessage());
                }
                // on failure, continue with the login service
            case BaseRequestCreator.REQUEST_CLIENT_CREDENTIAL:
                Intent serviceData = new Intent();
                if (includeCredentials) {
                    // The stored username is encrypted, so it is decrypted back to plain text for
                    // the service extras.
                    serviceData.putExtra(KEY_USERNAME, AesCrypto.decrypt(encryptedUsername));
                    serviceData.putExtra(KEY_PASSWORD, password);
                }
                startLoginService(serviceData);
                break;
            default:
                break;
        }
    }


    /**
     * Configures the WebView with JavaScript on, password saving and zoom controls off, and the
     * custom client installed before loadUrl, so the first load already goes through onPageStarted
     * and its timeout.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //initialize all the WebView related properties
        //load the registration page
        webView = findView(R.id.registration_view);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        registrationWebClient = new RegistrationWebClient();
        webView.setWebViewClient(registrationWebClient);
        webView.setWebChromeClient(new WebChromeClient());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        // Default address from the FI-specific mobile registration settings, used unless a
        // register link replaces it.
        String preRegistartionUrl = FiConfigs.getConfiguration(FISpecificConfiguration.class).getMobileRegistration().getUrl();

        if (Utils.isLoginConfigEnabled()) {
            LoginPageConfiguration configuration = FiConfigs.getConfiguration(LoginPageConfiguration.class);

            if (configuration != null) {
                //The register link of the login page overrides the default url
                List<PageLink> pageLinkList = configuration.getLoginPageLinks();

                // The loop does not stop at a match, so if several links carry registerLinkLabel,
                // the last one wins.
                for (PageLink pageLink : pageLinkList) {
                    if ("registerLinkLabel".equals(pageLink.getPropertyName())) {
                        preRegistartionUrl = pageLink.getLink();
                    }

                }
            }
        }


        // With a null or empty address nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(preRegistartionUrl)) {
            // appendQueryParameter encodes the values and adds them after any existing query, so
            // an address with no query ends as ?source=android&locale=<language code>.
            Uri.Builder uriBuilder = Uri.parse(preRegistartionUrl).buildUpon();
            uriBuilder.appendQueryParameter("source", "android");
            uriBuilder.appendQueryParameter("locale", Utils.getSupportedLocale().getLanguage());
            preRegistartionUrl = uriBuilder.toString();
            webView.loadUrl(preRegistartionUrl);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        inflater = createInflater(inflater);
        // The view is also kept in the inherited rootView field besides being returned.
        rootView = inflater.inflate(R.layout.registration_fragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pending timeout callbacks are removed first, so onLoadTimeout cannot run against the
        // WebView after it is destroyed.
        super.onDestroy();
        if (registrationWebClient != null) {
            registrationWebClient.timeoutHandler.removeCallbacksAndMessages(null);
        }
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Inner client that calls the fragment's loading, alert and navigation methods; each
     * non-custom page start arms a 60-second timeout that a finished page cancels.
     */
    public class RegistrationWebClient extends WebViewClient {
        /**
         * A no-argument Handler binds to the looper of the thread that creates the client, so
         * timeout callbacks run on that thread.
         */
        public final Handler timeoutHandler = new Handler();
        public boolean pageLoading = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!url.startsWith(INTUITAPP)) {
                pageLoading = false;
                // Cancelling here keeps a finished page from later showing the timeout alert.
                timeoutHandler.removeCallbacksAndMessages(null);
                hideLoading(102);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!url.startsWith(INTUITAPP)) {
                showLoading(102);
                pageLoading = true;
                // Removing before posting keeps at most one timeout pending; a redirect that
                // starts a new page restarts the 60000 ms countdown from zero.
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler.postDelayed(this::onLoadTimeout, 60000L);
            }
        }

        /**
         * Runs 60 seconds after the last page start and acts only if no onPageFinished has cleared
         * pageLoading since then; it stops the load and shows the registration timeout alert.
         */
        private void onLoadTimeout() {
            if (pageLoading) {
                hideLoading(102);
                webView.stopLoading();
                showAlertDialog(R.string.AlertMessage_RegistrationTimeout, R.string.Dialog_Error_Msg_Title);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (!failingUrl.startsWith(INTUITAPP)) {
                // The WebView's own error description is shown as the dialog message.
                showErrorMessage(description, R.string.Dialog_Error_Msg_Title);
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // the url may carry credentials, so only its scheme is logged
            Utils.logDebug(TAG, "shouldOverrideUrlLoading " + scheme);
            if (url.startsWith(INTUITAPP)) {
                // Example: INTUITAPP + "showMFA/abc/p%21x" gives actionId "showMFA" and actionData
                // "abc/p%21x"; without a slash, actionId and actionData both hold the whole
                // remainder.
                String action = url.substring(INTUITAPP.length());
                String actionData = action;
                String actionId;

                if (actionData.contains("/")) {
                    int index = actionData.indexOf("/");
                    actionId = actionData.substring(0, index);
                    actionData = actionData.substring(index + 1);
                } else {
                    actionId = actionData;
                }


                // Unknown action ids are ignored but still consumed, because the branch returns
                // true.
                switch (actionId) {
                    case "showLogin":
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        startActivity(loginIntent);
                        finishActivity();

                        break;
                    case "showATM":
                        Intent locationIntent = new Intent(context, LocationActivity.class);
                        startActivity(locationIntent);
                        finishActivity();
                        break;
                    case "showContact":
                        Intent contactIntent = new Intent(context, MoreOptionsActivity.class);
                        startActivity(contactIntent);
                        finishActivity();
                        break;
                    case "showMFA":
                        try {
                            // "abc/p%21x" splits into "abc" and "p%21x". Only the second part is
                            // URL-decoded, to "p!x", and the first goes to startLogin unchanged.
                            // Segments past the second are ignored, and fewer than two only log.
                            String[] params = actionData.split("/");
                            if (params.length < 2) {
                                Utils.logDebug(TAG, "showMFA action is missing parameters");
                                break;
                            }
                            params[1] = URLDecoder.decode(params[1], StandardCharsets.UTF_8.name());
                            startLogin(params[0], params[1]);
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is a charset every Java platform must support, so this catch
                            // is not expected to run.
                            Utils.logDebug(TAG, "Parameter contained characters not encodable in UTF-8");
                        }

                        break;
                    default:
                        break;

                }
                return true;
            } else if (url.startsWith("tel:")) {
                // On a device without telephony the link is still consumed, but nothing happens.
                if (PlatformUtils.hasTelephony()) {
                    // Strips the scheme, so "tel:5551234" stores "5551234".
                    phoneNumber = Uri.parse(url.replace("tel:", "")).toString();
                    if (!PermissionUtils.isPermissionRequestPending() && PermissionUtils.hasPermission(getContext(), Manifest.permission.CALL_PHONE)) {
                        PermissionUtils.requestPermissionFromFragment(RegistrationFragment.this, Manifest.permission.CALL_PHONE, REQUEST_PHONE_CALL);
                    } else {
                        Utils.callPhone(phoneNumber);
                    }
                }
                return true;
            } else if ("mailto".equalsIgnoreCase(scheme)) {
                // The whole mailto URL is passed on, while the geo branch passes the parsed Uri.
                Utils.sendMail(url, getActivity());
                return true;
            } else if ("geo".equalsIgnoreCase(scheme)) {
                Utils.openUri(uri, getActivity());
                return true;
            }
            return false;
        }

    }


}
