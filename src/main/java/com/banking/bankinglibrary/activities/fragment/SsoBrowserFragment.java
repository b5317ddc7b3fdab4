/*
 * Hosts a single-sign-on web page in a WebView and connects it to native screens, phone calls,
 * file pickers and downloads. The lifecycle order matters. onCreate decides whether the back,
 * forward and refresh bar is used, and onCreateView finds the toolbar views. onActivityCreated
 * then configures the WebView, registers JavaScript bridges and only afterwards loads the request
 * URL from saved state, fragment arguments or the launch intent. SsoWebViewClient turns special
 * links, certificate errors and load errors into native actions, and SsoWebChromeClient routes
 * page file pickers through startFileChooser and onActivityResult. SsoDownloadListener and
 * downloadCallback write downloaded bytes into the shared Downloads collection, while
 * onSaveInstanceState and restoreRequest carry the URL, headers and the one-shot ignorable error
 * across recreation.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.MoreOptionsActivity;
import com.banking.bankinglibrary.activities.SSOErrorActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.components.TouchInterceptorRelativeLayout;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.BioCatchConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.WebViewConfiguration;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.JSON.navigation.item.SSOItem;
import com.banking.bankinglibrary.model.beans.WebViewResourceIgnorableErrors;
import com.banking.bankinglibrary.model.datacontainer.ColorContainer;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.bankinglibrary.utils.HomeNavigation;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.webinterface.EntrustCardProvisioningJSInterface;
import com.banking.bankinglibrary.webinterface.NotificationWebBridge;
import com.banking.bankinglibrary.webinterface.PopIOWebInterface;
import com.banking.bankinglibrary.webinterface.VisaPushProvisioningBridge;
import com.di.mobilesdk.exceptions.AppPropertyException;
import com.di.mobilesdk.network.HttpMethod;
import com.financialtown.ft_sdk.FTActivityRequestCode;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import permissions.PermissionRequester;

import androidx.core.content.ContextCompat;

import api.DownloadCallback;
import transport.DownloadTask;
import transport.MaisApiRequest;

import app.config.FiConfigs;

import networkutil.HttpStackFactory;

import issuedirect.IssueDirectPushInterface;

import com.android.volley.RequestQueue;
import network.NetworkResponse;

import routing.RouterInterface;

import app.session.AppSession;

import ssoevent.SsoEvent;
import ssoevent.SsoEventListener;

import storage.StorageStateChecker;

import theme.ThemeColors;

import analytics.AnalyticsTracker;

import accounts.notifications.DialogUtils;
import accounts.notifications.KeyboardVisibilityListener;
import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;

import whitelist.DomainWhitelistManager;

public class SsoBrowserFragment extends HiltPaymentFragmentBase implements TouchInterceptorRelativeLayout.OnTouchInterceptListener {

    /**
     * Injected router that HomeNavigation.routeToHome receives when a certificate error sends the
     * user back home.
     */
    @Inject
    RouterInterface sessionHandler;
    /**
     * Origin screen of this browser. The value "more_screen" makes the certificate-error alert
     * reopen MoreOptionsActivity; any other value, including null, routes home. initBrowser reads
     * it from the launch intent and, for external broker URLs, overrides it from the fragment
     * arguments.
     */
    private String launchScreen = "";
    /**
     * Set in onCreateView from the IS_EXTERNAL_BROKER_URL argument. It makes initBrowser take the
     * launch screen, and restoreRequest take the URL, from fragment arguments instead of the
     * launch intent.
     */
    private boolean isExternalBrokerUrl = false;

    /**
     * URL of the SSO page. It is saved across recreation, matched against BioCatch SSO context
     * keys, and used as the base URL when a cma success response adds an actionId.
     */
    private String requestUrl;
    /**
     * Headers sent with the first load; saved and restored together with requestUrl so a recreated
     * fragment can repeat the same request.
     */
    private HashMap<String, String> requestHeaders;
    /**
     * Decided once in onCreate. When it is false the navigation buttons are never looked up, so
     * updateNavigationButtons, updateNavIcons and the keyboard callback all check this flag before
     * touching the bar.
     */
    private boolean showNavigation = true;
    private Toolbar toolbar;
    private TextView titleView;
    private View searchView;
    private ImageView logoutIcon;
    private NotificationWebBridge commHubInterface;
    private PopIOWebInterface popIoInterface;
    private EntrustCardProvisioningJSInterface entrustInterface;
    /**
     * Turned on when the Ciphertext SDK bridge is registered. After that, every activity result
     * runs addToWalletComplete() in the page, whatever its request code.
     */
    private boolean issueDirectPushEnabled = false;
    /**
     * One-shot marker for a load error that should not close the screen. It is set when a PDF
     * download starts, cleared after its first match in onReceivedError, and saved in instance
     * state.
     */
    private WebViewResourceIgnorableErrors ignorableErrors;
    private View actionBar;
    private RelativeLayout actionBarLayout;
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;
    protected WebView browser;
    /**
     * Callback of the page's pending file chooser. onShowFileChooser answers an older one with
     * null before replacing it, and onActivityResult answers it and clears it, so the page is not
     * left waiting.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * file: URI of the image file created for the camera app. It becomes the chooser result when
     * the camera returns no data, and the file is deleted when the chooser is cancelled.
     */
    private String cameraImagePath;
    /**
     * Install prompt shown by showChromeAlert. Its dismiss callback nulls this field, so
     * onTouchIntercepted only dismisses a snackbar that is still live.
     */
    private Snackbar chromeSnackbar;
    /**
     * Number from the last tel: link. It is kept in a field so onRequestPermissionsResult can
     * still dial it after the permission prompt returns.
     */
    private String phoneNumber;

    /**
     * Handed to DomainWhitelistManager when the FISDigitalPayments SDK is configured for the SSO
     * link.
     */
    private final SsoEventListener ssoEventListener = event -> handleSsoEvent(event);

    private static void handleSsoEvent(SsoEvent event) {
        throw null;
    }

    /**
     * Steps back in WebView history when possible and then refreshes both arrows, because a back
     * step can enable the forward arrow.
     */
    private final class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (browser.canGoBack()) {
                browser.goBack();
            }
            updateNavigationButtons();
        }
    }

    /**
     * Mirror of the back listener: a forward step can enable back, so both buttons are
     * re-evaluated afterwards.
     */
    private final class ForwardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (browser.canGoForward()) {
                browser.goForward();
            }
            updateNavigationButtons();
        }
    }

    /**
     * A reload keeps the history unchanged, so the arrow states are left as they are.
     */
    private final class ReloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            browser.reload();
        }
    }

    public SsoBrowserFragment() {
    }

    /**
     * Runs after onCreateView, so rootView and the action bar already exist. The root layout must
     * be a TouchInterceptorRelativeLayout, because this fragment registers as its listener so that
     * the first touch can dismiss the install prompt.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setDisplayOptions(0);
        ((TouchInterceptorRelativeLayout) (rootView)).setListener(this);
        actionBarLayout = findViewById(R.id.sso_browser_action_bar);
        if (actionBarLayout != null && this.getHostContext() != null) {
            actionBarLayout.setBackgroundColor(ThemeColors.getPrimaryColor());
        }
        final Intent intent = getLaunchIntent();
        // The flag is removed after use, so a fragment recreated from the same intent does not
        // show the prompt a second time.
        if (intent != null && intent.getBooleanExtra("KEY_SSO_SHOW_CHROME_ALERT", false)) {
            intent.removeExtra("KEY_SSO_SHOW_CHROME_ALERT");
            showChromeAlert();
        }
        // initBrowser attaches the clients and JavaScript bridges before restoreRequest loads the
        // page. The WebView exposes an added interface to a page only on its next load, so
        // reversing these two calls would hide the bridges from the first page.
        initBrowser();
        restoreRequest(savedInstanceState);
    }

    /**
     * Several consumers share this result stream. The Entrust bridge and the wallet completion
     * script see every result, PopIO sees only its terms code, and code 1 belongs to the file
     * chooser started by startFileChooser. Every other code goes to the superclass.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (entrustInterface != null) {
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    extras.toString();
                }
            }
            entrustInterface.onEntrustActivityResult(requestCode, resultCode, intent);
        }

        if (issueDirectPushEnabled) {
            browser.evaluateJavascript("addToWalletComplete();", null);
        }

        if (popIoInterface != null && requestCode == FTActivityRequestCode.TERMS.getValue()) {
            popIoInterface.handleActivityResult(resultCode);
        }

        // Code 1 matches the startActivityForResult call in startFileChooser. The null check
        // covers a result arriving after the chooser callback was already answered.
        if (requestCode == 1 && filePathCallback != null) {

            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                // A camera capture written to EXTRA_OUTPUT comes back without a data URI, so the
                // stored cameraImagePath becomes the single result. A gallery pick instead carries
                // its content URI in getDataString, and that URI is returned.
                if (null == intent || intent.getDataString() == null) {
                    // If there is not data, then we may have taken a photo
                    if (cameraImagePath != null) {
                        results = new Uri[]{Uri.parse(cameraImagePath)};
                    }
                } else {
                    final String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            } else {
                // On cancel or failure, the empty image file prepared for the camera is removed so
                // unused capture files do not pile up.
                if (cameraImagePath != null) {
                    File img = new File(Uri.parse(cameraImagePath).getPath());
                    if (img.exists()) {
                        try {
                            img.delete();
                        } catch (SecurityException e) {
                            // Couldn't delete image file
                        }
                    }
                }
            }
            // results stays null when nothing was chosen, which tells the page the chooser was
            // cancelled. Clearing the field lets the next onShowFileChooser start fresh.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The action bar height is read again from resources because the dimension can differ per
        // orientation, while the existing layout params would keep the old height.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            final RelativeLayout.LayoutParams actionBarParams = (RelativeLayout.LayoutParams) actionBarLayout.getLayoutParams();
            Resources resources = requireContext().getResources();
            actionBarParams.height = (int) resources.getDimension(R.dimen.sso_browser_action_bar_height);
            actionBarLayout.setLayoutParams(actionBarParams);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed before any view exists, so the later view setup in initBrowser can rely on it.
        showNavigation = shouldShowToolbar(savedInstanceState);
    }

    @Override
    public int getLayoutTypeId() {
        return 13;
    }

    @Override
    public android.view.View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // rootView must be assigned before the findViewById lookups that follow.
        rootView = inflaterWithFactory(inflater).inflate(R.layout.sso_browser_layout, container, false);
        AppBarLayout appBarLayout = findViewById(R.id.sso_browser_toolbar);
        toolbar = appBarLayout.findViewById(R.id.account_history_toolbar);
        titleView = appBarLayout.findViewById(R.id.toolbar_title);
        searchView = appBarLayout.findViewById(R.id.transaction_search_view);
        logoutIcon = appBarLayout.findViewById(R.id.logout_icon);
        actionBar = findViewById(R.id.sso_browser_action_bar);

        // A missing argument defaults to false, so only an explicit true switches this fragment
        // into broker mode.
        if (getArguments() != null && getArguments().getBoolean("IS_EXTERNAL_BROKER_URL", false)) {
            isExternalBrokerUrl = true;
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only top-level entries of the cache directory are deleted; File.delete returns false for
        // a directory that is not empty, and such directories stay.
        File cacheDirectory = getCacheDirectory();
        File[] files = cacheDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }

        // These bridges exist only when their SDK was configured for the SSO link, hence the null
        // checks before unregistering.
        if (commHubInterface != null) {
            commHubInterface.unregister();
        }

        if (popIoInterface != null) {
            popIoInterface.unregisterReceivers();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        // Code 5 is the request code dialPhone uses. The pending flag is cleared first so a later
        // tel: link can ask for the permission again, and the stored phoneNumber is dialled only
        // when every permission was granted.
        if (requestCode == 5) {
            PermissionUtils.setPermissionRequestPending(false);
            if (PermissionUtils.allGranted(grantResults)) {
                Utils.callPhone(phoneNumber);
            } else {
                PermissionUtils.showPermissionDeniedDialog(getActivity(), R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView history together with the three keys restoreRequest reads back; the
        // key names must stay identical in both methods.
        browser.saveState(outState);
        outState.putString("KEY_SSO_REQUEST_URL", requestUrl);
        outState.putSerializable("KEY_SSO_REQUEST_HEADER", requestHeaders);
        outState.putParcelable("KEY_WEBVIEW_RESOURCE_IGNORABLE_ERRORS", ignorableErrors);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In single-pane mode this fragment drives the toolbar: the up arrow delegates to the
        // activity's back handling and the logout icon logs out. Otherwise the toolbar is hidden.
        if (isSinglePane()) {
            toolbar.setNavigationIcon(R.drawable.up_indicator);
            toolbar.setBackgroundColor(ThemeColors.getPrimaryColor());
            titleView.setText(R.string.Account_DetailScreen_Title);
            titleView.setTextColor(ThemeColors.getTextColor());
            titleView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
            logoutIcon.setColorFilter(ThemeColors.getTextColor());
            logoutIcon.setOnClickListener(view1 -> onLogoutClicked(view1));
            toolbar.setNavigationOnClickListener(view1 -> onBackClicked(view1));
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    public String findMatchingSsoContext() {
        BioCatchConfiguration meltaTecConfiguration = FiConfigs.getConfiguration(BioCatchConfiguration.class);

        if (meltaTecConfiguration.getSsoContext() != null) {
            String key =
                    meltaTecConfiguration.getSsoContext().keySet().parallelStream().filter(this::requestUrlContains).findFirst().orElse(null);

            return meltaTecConfiguration.getSsoContext().get(key);
        }
        return null;
    }

    private boolean requestUrlContains(String requestContext) {
        // A null requestUrl never matches any key.
        return requestUrl != null && requestUrl.toLowerCase(Locale.ROOT).contains(requestContext.toLowerCase(Locale.ROOT));
    }

    private void loadUrlWithHeaders(String url, Map headers) {
        browser.loadUrl(url, headers);
    }

    /**
     * The analytics event is always tracked, but logout happens only when the host activity is an
     * IFSActivityController.
     */
    private void onLogoutClicked(View view) {
        AnalyticsTracker.trackEvent(IfsAppEvent.LOGOUT_FROM_ACTIONBAR);
        Activity activity = getActivity();
        if (activity instanceof IFSActivityController) {
            ((IFSActivityController) activity).logout();
        }
    }

    private void onBackClicked(View view) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Opens the store listing for the browser package through the market link, and falls back to
     * the store's web page when no app can handle that link.
     */
    private void openChromeStore(View view) {
        try {
            String pkg = "com" + "." + "android" + "." + "chrome";
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(Utils.getFormattedString(R.string.google_market_place_url, pkg))));
        } catch (ActivityNotFoundException anfe) {
            // if Google Play application is not installed try to open the market store from Google Play Store website
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(Utils.getFormattedString(R.string.google_play_store_external_app_link,
                            "com" + "." + "android" + "." + "chrome"))));
        }
    }

    /**
     * Empty numbers are ignored. Depending on the permission checks, it either requests CALL_PHONE
     * with code 5, which onRequestPermissionsResult answers, or dials at once and logs a call
     * event.
     */
    private void dialPhone(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (!PermissionUtils.isPermissionRequestPending() && PermissionUtils.hasPermission(getActivity(), Manifest.permission.CALL_PHONE)) {
                PermissionUtils.requestPermissionFromFragment(this, Manifest.permission.CALL_PHONE, 5);
            } else {
                Utils.callPhone(phoneNumber);
                AnalyticsTracker.trackEvent(IfsAppEvent.CALL);
            }
        }
    }

    /**
     * startLoading and stopLoading with the same id bracket each page load, and the same id is
     * used for downloads, so a single loading indicator is shared.
     */
    private class SsoWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Flushing persists the cookies set by the SSO page, which the download listener later
            // reads from CookieManager.
            CookieManager.getInstance().flush();
            updateNavigationButtons();
            stopLoading(102);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            startLoading(102);
            CookieManager.getInstance().getCookie(url);
        }

        /**
         * Any certificate error replaces the page with an alert. Its button returns to
         * MoreOptionsActivity when launched from the more screen, otherwise routes home, and
         * closes this screen in both cases.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            error.toString();

            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                    if ("more_screen".equals(launchScreen)) {
                        Intent intent = new Intent(context, MoreOptionsActivity.class);
                        startActivity(intent);
                        closeScreen();
                    } else {
                        HomeNavigation.routeToHome(sessionHandler, getActivity(), null);
                        closeScreen();
                    }
                }
            };
            DialogUtils.showAlertWithListener(SsoBrowserFragment.this.getActivity(), R.string.AlertTitle_Sorry, R.string.AlertMessage_SSOCertError, listener);
        }

        /**
         * Returning true stops the WebView from loading the URL itself. tel, mailto and geo links
         * are always consumed. market and cma links are consumed except when the link is not a cma
         * response and no activity exists, and other schemes load in the page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            String url = uri.toString();
            request.getMethod();
            String scheme = uri.getScheme();
            Activity activity = getActivity();
            if ("tel".equalsIgnoreCase(scheme)) {
                // Stored in the field rather than passed along only, so the number survives a
                // permission prompt.
                phoneNumber = uri.getSchemeSpecificPart();
                if (PlatformUtils.hasTelephony()) {
                    dialPhone(phoneNumber);
                } else if (activity != null) {
                    Toast.makeText(activity, Utils.getStringResource(R.string.AlertMessage_TelephoneNotPresent), Toast.LENGTH_LONG).show();
                }
                return true;
            } else if ("mailto".equalsIgnoreCase(scheme)) {
                if (activity != null) {
                    Utils.sendMail(uri.toString(), activity);
                }
                return true;
            } else if ("geo".equalsIgnoreCase(scheme)) {
                if (activity != null) {
                    Utils.openUri(uri, activity);
                }
                return true;
            } else if ("market".equalsIgnoreCase(scheme) || scheme.startsWith("cma")) {
                // SSO sites call back to the client here; anything that can't be handled
                // is silently ignored.
                try {
                    String linkId = getLaunchIntent().getStringExtra("KEY_SSO_ID");
                    final NavigationManager navManager = NavigationManager.INSTANCE;
                    Item item = navManager.findNavigationItem(linkId);

                    if (url.startsWith("cma://?response=")) {
                        String relevantPart = url.substring(16);
                        if (relevantPart.startsWith("success")) {
                            String actionId = uri.getQueryParameter("actionId");
                            Uri updated = Uri.parse(Utils.parseUri(requestUrl).toString())
                                    .buildUpon()
                                    .appendQueryParameter("actionId", actionId)
                                    .build();
                            if (item != null && !TextUtils.isEmpty(item.fetchLabel())) {
                                navManager.openLink((IFSActivityController) activity,
                                        null, updated.toString(), item.fetchLabel(),
                                        false);
                            }
                            closeScreen();
                        } else if (relevantPart.startsWith("lockout")) {
                            sendMfaRedirect("too_many_attempts");
                        } else if (relevantPart.startsWith("stopped")) {
                            sendMfaRedirect("service_stopped");
                        } else if (relevantPart.startsWith("userHold")) {
                            sendMfaRedirect("user_on_hold");
                        }
                        return true;
                    } else if (activity != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        activity.startActivity(intent);
                        return true;
                    }
                } catch (Throwable e) {
                    return true;
                }
            }

            return false;
        }

        /**
         * After the mfa_dialog_duration delay, and only while a session or the pre-login flow is
         * active, builds a LoginActivity intent carrying the given flag. It then offers cross-sell
         * or logout when logged in, and calls logoutAndRestart. The Handler posts back to the
         * thread that created it, here the WebView's UI thread.
         */
        private void sendMfaRedirect(String intentKey) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppSession.getInstance().isLoggedIn() ||
                            LoginFragmentBase.getPreLoginFlag()) {
                        timeoutLoginIntent = new Intent(context, LoginActivity.class);
                        timeoutLoginIntent.putExtra(intentKey, true);
                        if (isLoggedIn()) {
                            navigateToXSellOrLogout(true, true);
                        }
                        logoutAndRestart();
                    }
                }
            }, Utils.getIntegerResource(R.integer.mfa_dialog_duration));
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();
            error.getDescription();
            request.getUrl();

            // A PDF download marks an error with code -1 on its URL as expected. The first
            // matching error is skipped and the marker cleared, so a later identical error goes
            // through the normal handling.
            if (ignorableErrors != null && request.getUrl() != null
                    && ignorableErrors.matches(error.getErrorCode(), request.getUrl().toString())) {

                ignorableErrors = null;

                return;
            }

            // The error screen title comes from the launch intent extras first, then from the
            // fragment arguments, and is empty when neither exists.
            Intent errorIntent = new Intent(context, SSOErrorActivity.class);
            if (getLaunchIntent() != null && getLaunchIntent().getExtras() != null) {
                errorIntent.putExtra("KEY_SSO_WEBVIEW_TITLE", getLaunchIntent().getExtras().getString("KEY_SSO_WEBVIEW_TITLE"));
            } else if (getArguments() != null) {
                errorIntent.putExtra("KEY_SSO_WEBVIEW_TITLE", getArguments().getString("KEY_SSO_WEBVIEW_TITLE"));
            } else {
                errorIntent.putExtra("KEY_SSO_WEBVIEW_TITLE", "");
            }

            switch (error.getErrorCode()) {
                // Authentication and timeout errors also let the error screen offer logout.
                case WebViewClient.ERROR_AUTHENTICATION:
                case WebViewClient.ERROR_TIMEOUT:
                    errorIntent.putExtra("KEY_SSO_LOGOUT_VISIBILITY", true);
                    break;

                case -10: // ERROR_UNSUPPORTED_SCHEME
                    if ("cid".equalsIgnoreCase(request.getUrl().getScheme())) {
                        // Ignoring cid errors
                        // Cid(content identifier) is a cid schemes used to extract E-mail attachments/MIME body parts
                        return;
                    }
                    // Unsupported schemes other than cid fall through to the error screen.
                    break;

                default:
                    // Any other error code shows the error screen only when WebViewConfiguration
                    // enables the non-fatal error check; otherwise the error is ignored and the
                    // page stays.
                    if (FiConfigs.getConfiguration(WebViewConfiguration.class).isNonFatalErrorsCheckEnabled()) {
                        break;
                    } else {
                        return;
                    }
            }

            startActivity(errorIntent);
            closeScreen();
        }
    }

    private class SsoWebChromeClient extends WebChromeClient {

        /**
         * Returning true tells the WebView that the app will answer filePathCallback. Without
         * CAMERA permission this method only requests it with code 1001 and does not open a
         * chooser itself.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Double check that we don't have any existing callbacks
            if (SsoBrowserFragment.this.filePathCallback != null) {
                SsoBrowserFragment.this.filePathCallback.onReceiveValue(null);
            }
            SsoBrowserFragment.this.filePathCallback = filePathCallback;
            if (ContextCompat.checkSelfPermission(getHostContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                PermissionRequester.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                        1001);
            } else {
                launchCameraOrGallery();
            }
            return true;
        }
    }

    /**
     * Builds a camera intent that writes to a new image file exposed through the FileProvider
     * authority, then opens the chooser with it as an extra option. When the image file cannot be
     * created, the camera option is dropped and only the image picker is offered.
     */
    public boolean launchCameraOrGallery() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = Utils.createImageFile();
                takePictureIntent.putExtra("PhotoPath", cameraImagePath);
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The file: form is kept, rather than the provider URI, because onActivityResult
                // parses it back into a File path when it has to delete the capture.
                cameraImagePath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(getHostContext(),
                                "com.digitalinsight.cma.fiid01661.provider",
                                photoFile));
            } else {
                takePictureIntent = null;
            }
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent[] intentArray = takePictureIntent != null ? new Intent[]{takePictureIntent} : new Intent[0];
        startFileChooser(intentArray);
        return true;

    }

    /**
     * Wraps a GET_CONTENT image picker in a system chooser titled from resources and adds the
     * given intents as extra choices; an empty array offers the picker alone. The result returns
     * to onActivityResult under code 1.
     */
    public void startFileChooser(Intent[] cameraIntent) {

        final Intent openFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openFileIntent.setType("image/*");

        final Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, openFileIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.file_picker_dialog_title));

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntent);
        startActivityForResult(chooserIntent, 1);
    }

    /**
     * Works once: the listener is removed on the first touch and a visible install prompt is
     * dismissed. Returning false lets the touch still reach the page.
     */
    @Override
    public boolean onTouchIntercepted(MotionEvent event) {
        ((TouchInterceptorRelativeLayout) (rootView)).setListener(null);
        if (chromeSnackbar != null && chromeSnackbar.isShown()) {
            chromeSnackbar.dismiss();
        }
        return false;
    }

    private final class SsoDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String contentType, long contentLength) {
            // Without a URL there is nothing to request, so the backend error alert is shown
            // instead.
            if (TextUtils.isEmpty(url)) {

                DialogUtils.showAlertWithListener(SsoBrowserFragment.this.getActivity(), R.string.AlertTitle_Sorry,
                        R.string.AlertMessage_BackendServerError, null);
                return;
            }

            // A PDF gets an expected error with code -1 recorded for its URL, so onReceivedError
            // skips that one error instead of closing the screen.
            if ("application/pdf".equalsIgnoreCase(contentType)) {
                ignorableErrors = new WebViewResourceIgnorableErrors(-1, url);
            }

            // Prepares an immediate-priority GET for the download URL, whose response is meant for
            // downloadCallback.
            final MaisApiRequest maisApiRequest =
                    new MaisApiRequest(url, HttpMethod.GET, Request.Priority.IMMEDIATE);
            final RequestQueue httpStack = HttpStackFactory.createStack(context);
            final DownloadTask downloadTask = new DownloadTask(context, maisApiRequest, httpStack);
            downloadTask.setNotificationTitle(getResources().getString(R.string.app_name));

            HashMap<String, String> headers = new HashMap<>();
            // The request runs outside the WebView, so the page's cookies for this URL are copied
            // from CookieManager into its headers.
            headers.put("Cookie", CookieManager.getInstance().getCookie(url));

            downloadTask.setHeaders(headers);
            downloadTask.setCallback(downloadCallback);

            // Shows the shared loading indicator, which downloadCallback's success and error paths
            // both stop.
            startLoading(102);
        }
    }

    /**
     * One instance serves every download. parseResponse stores the MIME type and file name in
     * fields that saveToDownloads then writes, and when a response has no headers the values from
     * the previous response remain.
     */
    private final DownloadCallback<byte[]> downloadCallback = new DownloadCallback<byte[]>() {
        private String fileName;
        private String mimeType;

        @Override
        public byte[] parseResponse(NetworkResponse response) {
            Map<String, String> headers = response.headers;
            if (headers != null) {
                mimeType = normalizeMimeType(headers.get("Content-Type"));
                fileName = resolveDownloadFileName(
                        headers.get("Content-Disposition"), mimeType, System.currentTimeMillis());
            }

            return response.data;
        }

        @Override
        public void onSuccess(byte[] data) {
            saveToDownloads(data);
            stopLoading(102);
        }

        @Override
        public void onError(VolleyError error) {
            stopLoading(102);
            DialogUtils.showAlertWithListener(SsoBrowserFragment.this.getActivity(), R.string.AlertTitle_Sorry,
                    R.string.AlertMessage_BackendServerError, null);
        }

        // Any content type containing application/pdf, ignoring case, becomes exactly
        // "application/pdf"; for example "Application/PDF; name=x" gives "application/pdf". Other
        // values, including empty or null, are returned unchanged.
        private String normalizeMimeType(String contentType) {
            if (TextUtils.isEmpty(contentType)) {
                return contentType;
            }
            if (contentType.toLowerCase().contains("application/pdf")) {
                return "application/pdf";
            }
            return contentType;
        }

        // Inserts a pending entry into the shared Downloads collection, writes the bytes, then
        // opens the file in a viewer. Nothing happens without an activity. A failed insert or
        // write shows the backend error alert and skips the viewer.
        private void saveToDownloads(byte[] data) {
            Activity activity = getActivity();
            if (activity != null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
                values.put(MediaStore.Downloads.MIME_TYPE, mimeType);
                // IS_PENDING keeps the entry hidden from other apps until writeToUri clears it
                // after all bytes are written.
                values.put(MediaStore.Downloads.IS_PENDING, true);

                Uri collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                Uri itemUri = activity.getContentResolver().insert(collection, values);
                boolean isSuccessful = false;
                if (itemUri != null) {
                    Toast.makeText(context, Utils.getStringResource(R.string.save_file_to_downloads), Toast.LENGTH_SHORT).show();
                    isSuccessful = writeToUri(data, itemUri, activity, values);
                }
                if (!isSuccessful) {
                    DialogUtils.showAlertWithListener(SsoBrowserFragment.this.getActivity(), R.string.AlertTitle_Sorry,
                            R.string.AlertMessage_BackendServerError, null);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NO_HISTORY drops the viewer from the back stack once the user leaves it, and the
                // read grant lets the viewer open the content URI.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(itemUri, mimeType);
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(context, Utils.getStringResource(R.string.supported_applications_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Copies the bytes in 1024-byte chunks. On success it clears IS_PENDING through update; on
        // an IOException it deletes the row so no half-written hidden entry remains.
        private boolean writeToUri(byte[] data, Uri itemUri, Activity activity, ContentValues values) {
            boolean isImageCopied = false;
            if (itemUri != null) {
                try (InputStream in = new ByteArrayInputStream(data);
                     OutputStream out = activity.getContentResolver().openOutputStream(itemUri)) {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.close();
                    values.put(MediaStore.Downloads.IS_PENDING, false);
                    activity.getContentResolver().update(itemUri, values, null, null);
                    isImageCopied = true;
                } catch (IOException e) {
                    activity.getContentResolver().delete(itemUri, null, null);
                }
            }
            return isImageCopied;
        }

    };

    /**
     * Inserts the timestamp before the extension of the header's file name. For example,
     * "attachment; filename=\"report.pdf\"" with time 12345 gives "report_12345.pdf", and
     * "filename=report" with type application/pdf gives "report_12345.pdf". A missing header, or
     * one starting with "filename=" so that the index is 0, yields "12345.pdf".
     */
    private static String resolveDownloadFileName(String contentDisposition, String contentType, long currentTime) {
        String fileName = "";
        if (!TextUtils.isEmpty(contentDisposition)) {
            final int index = contentDisposition.indexOf("filename=");
            if (index > 0) {
                fileName = contentDisposition.substring(index + 9).replaceAll("\"", "");
                final String extension = extensionForMime(contentType);
                // Insert the timestamp between the base name and the extension
                final int dot = fileName.lastIndexOf('.');
                fileName = dot > 0
                        ? fileName.substring(0, dot) + "_" + currentTime + fileName.substring(dot)
                        : fileName + "_" + currentTime + extension;
            }
        }
        return Utils.encodeFilename(TextUtils.isEmpty(fileName) ? currentTime + extensionForMime(contentType) : fileName);
    }

    /**
     * Uses the part after the slash as the extension: "image/png" gives ".png". An empty type
     * gives ".pdf", and a type without a slash is used whole, so "text" gives ".text".
     */
    private static String extensionForMime(String contentType) {
        String extension = String.format(".%s", "pdf");
        if (!TextUtils.isEmpty(contentType)) {
            extension = String.format(".%s", contentType.substring(contentType.indexOf("/") + 1));
        }
        return extension;
    }

    /**
     * External cache when it is mounted and readable, otherwise internal cache; onDestroy empties
     * this directory.
     */
    private File getCacheDirectory() {
        return (StorageStateChecker.isExternalStorageMounted() && StorageStateChecker.isExternalStorageReadable() ?
                Utils.getAppContext().getExternalCacheDir() : Utils.getAppContext().getCacheDir());
    }

    /**
     * Looks the id up as a navigation item first, then as a logged-in feature, then as a guest
     * feature, and returns null for a null id or when none matches.
     */
    private Item getNavigationItem(final String ssoId) {
        final NavigationManager navManager = NavigationManager.INSTANCE;
        Item item = null;
        if (ssoId != null) {
            item = navManager.findNavigationItem(ssoId);

            if (item == null) {
                item = navManager.findLoggedInFeatureItem(ssoId);
            }

            if (item == null) {
                item = navManager.findGuestFeatureItem(ssoId);
            }

        }
        return item;
    }

    /**
     * Binds the navigation bar only when showNavigation is set, configures the WebView with the
     * three clients defined here, and finishes by resolving the launch screen and registering
     * JavaScript bridges for the launch intent.
     */
    private void initBrowser() {
        final View root = findViewById(R.id.sso_parent);
        browser = findViewById(R.id.sso_browser);

        if (showNavigation) {
            backButton = findViewById(R.id.sso_browser_back);
            forwardButton = findViewById(R.id.sso_browser_forward);
            refreshButton = findViewById(R.id.sso_browser_refresh);

            backButton.setOnClickListener(new BackClickListener());
            forwardButton.setOnClickListener(new ForwardClickListener());

            refreshButton.setOnClickListener(new ReloadClickListener());

        } else {
            actionBar.setVisibility(View.GONE);
        }

        browser.setScrollBarStyle (View.SCROLLBARS_OUTSIDE_OVERLAY);
        browser.setScrollbarFadingEnabled(true);
        final WebSettings settings = browser.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        // JavaScript must be on for the bridges registered at the end of this method to be
        // callable from the page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        browser.setWebViewClient(new SsoWebViewClient());
        browser.setWebChromeClient(new SsoWebChromeClient());
        browser.setDownloadListener(new SsoDownloadListener());

        if (Utils.isWave2ClientEnabled()) {
            browser.getSettings().setGeolocationEnabled(true);
        }

        updateNavIcons();
        updateNavigationButtons();

        if (root != null) {
            // The keyboard callback needs the sso_parent root to measure against; without it the
            // action bar stays visible while typing.
            new KeyboardVisibilityListener(root).addCallback(visibilityListener);
        }

        Intent intent = getLaunchIntent();

        if (intent != null && intent.hasExtra("key_launch_screen")) {
            this.launchScreen = intent.getStringExtra("key_launch_screen");
        }

        if (isExternalBrokerUrl) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                // For broker URLs the argument value replaces the intent's value and can be null,
                // which routes certificate errors home.
                this.launchScreen = arguments.getString("key_launch_screen");
            }
        }

        registerJsInterfaces(intent);
    }

    /**
     * Disables both arrows first, then re-enables each one that history allows, so a state left
     * over from an earlier page cannot linger.
     */
    private void updateNavigationButtons() {
        if (showNavigation) {
            boolean canGoBackward = browser.canGoBack();
            boolean canGoForward = browser.canGoForward();

            backButton.setEnabled(false);
            forwardButton.setEnabled(false);

            if (canGoBackward) {
                backButton.setEnabled(true);
            }

            if (canGoForward) {
                forwardButton.setEnabled(true);
            }
        }
    }

    /**
     * Only an SSOItem found under the intent's KEY_SSO_ID, with an SDK list, gets bridges; a null
     * id is looked up as an empty string. Each known SDK id registers its bridge only when its
     * feature switch is on, and unknown ids are ignored.
     */
    private void registerJsInterfaces(final Intent intent) {
        if (intent == null) {
            return;
        }

        final String ssoId = intent.getStringExtra("KEY_SSO_ID");
        final NavigationManager navigationManager = NavigationManager.INSTANCE;
        final Item matchingItem = navigationManager.findNavigationItem(ssoId == null ? "" : ssoId);
        if (!(matchingItem instanceof SSOItem)) {
            return;
        }
        SSOItem ssoItem = (SSOItem) matchingItem;

        List<SSOItem.NavigationLinkSDK> sdks = ssoItem.getSdks();
        if (sdks == null) {
            matchingItem.getId();
            return;
        }

        // Expose the JavaScript bridges of the SDKs configured for this SSO link
        for (SSOItem.NavigationLinkSDK sdk : sdks) {
            String id = sdk.getId();
            switch (id) {
                case "CommHub":
                    commHubInterface = new NotificationWebBridge(requireContext(), browser);
                    browser.addJavascriptInterface(commHubInterface, "Android");
                    break;

                case "PopIO":
                    if (Utils.isPopioEnabled()) {
                        popIoInterface = new PopIOWebInterface(this, browser);
                        browser.addJavascriptInterface(popIoInterface, "Android");
                    }
                    break;

                case "EntrustCardMgmt":
                    if (Utils.isEntrustProvisionEnabled()) {
                        entrustInterface = new EntrustCardProvisioningJSInterface(this, browser);
                        browser.addJavascriptInterface(entrustInterface, "Android");
                    }
                    break;

                case "VisaProvision":
                    if (Utils.isVisaProvisionEnabled()) {
                        browser.addJavascriptInterface(new VisaPushProvisioningBridge(this, browser, getHostContext()), "Android");
                    }
                    break;
                case "Ciphertext":
                    if (Utils.isCiphertextEnabled()) {
                        issueDirectPushEnabled = true;
                        browser.addJavascriptInterface(new IssueDirectPushInterface(getContext()), "IssueDirectPushJs");
                    }
                    break;

                case "FISDigitalPayments":
                    // The configured domains are passed as an array together with
                    // ssoEventListener; an empty list or a missing activity applies nothing.
                    if (!sdk.getWhitelistDomains().isEmpty()) {
                        final List<String> domains = sdk.getWhitelistDomains();
                        final String[] domainArray = new String[domains.size()];
                        domains.toArray(domainArray);
                        if (getActivity() != null) {
                            DomainWhitelistManager.applyWhitelist(getActivity(), browser, domainArray, ssoEventListener);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The host activity's own answer wins; otherwise the IS_SINGLE_PANE_KEY argument decides, with
     * false as the default.
     */
    private boolean isSinglePane() {
        Activity activity = getActivity();
        if (activity instanceof AccountDetailActivity) {
            return ((AccountDetailActivity) activity).isSinglePane();
        } else if (getArguments() != null) {
            return getArguments().getBoolean("IS_SINGLE_PANE_KEY", false);
        }
        return false;
    }

    /**
     * Shows an indefinite prompt with an install action. It stays until the user acts on it or the
     * first touch reaches onTouchIntercepted, and nothing is shown when the fragment has no view.
     */
    private void showChromeAlert() {
        final View chromeAlert = getView();
        if (chromeAlert != null) {
            chromeSnackbar =
                    Snackbar.make(chromeAlert, R.string.alert_install_chrome, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.action_install_chrome, view -> openChromeStore(view));
            chromeSnackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    chromeSnackbar = null;
                }
            });
            chromeSnackbar.show();
        }
    }

    private boolean shouldShowToolbar(Bundle savedInstanceState) {
        boolean showToolbar = true;
        // With no SSO id the toolbar is shown. With an id it is shown only for an SSOItem whose
        // hideToolbar is false, so an unknown id or a non-SSO item hides it.
        String ssoId = getLaunchIntent().getStringExtra("KEY_SSO_ID");

        if (ssoId != null) {
            Item sso = getNavigationItem(ssoId);
            boolean hideToolbar = true;

            if (sso instanceof SSOItem) {
                hideToolbar = ((SSOItem) sso).getHideToolbar();
            }

            if (sso == null || hideToolbar) {
                showToolbar = false;
            }
        }

        return showToolbar;
    }

    /**
     * Chooses the light or dark icon set from ColorContainer's assetIsLight, and is skipped when
     * the bar was never bound.
     */
    private void updateNavIcons() {
        if (showNavigation) {
            if (ColorContainer.getInstance().assetIsLight()) {
                backButton.setImageResource(R.drawable.sso_navigation_light_back);
                forwardButton.setImageResource(R.drawable.sso_navigation_light_forward);
                refreshButton.setImageResource(R.drawable.sso_navigation_light_refresh);
            } else {
                backButton.setImageResource(R.drawable.sso_navigation_dark_back);
                forwardButton.setImageResource(R.drawable.sso_navigation_dark_forward);
                refreshButton.setImageResource(R.drawable.sso_navigation_dark_refresh);
            }
        }
    }

    /**
     * Takes the request from one of three sources in order: saved state, fragment arguments for
     * broker URLs, or the launch intent. Nothing loads when none of them provides a URL.
     */
    private void restoreRequest(Bundle savedState) {
        // Cookies are accepted before the first load so the session cookie from the SSO page is
        // kept.
        CookieManager.getInstance().setAcceptCookie(true);
        if (savedState != null) {
            browser.restoreState(savedState);
            requestUrl = savedState.getString("KEY_SSO_REQUEST_URL");
            requestHeaders = (HashMap) savedState.getSerializable("KEY_SSO_REQUEST_HEADER");
            ignorableErrors = savedState.getParcelable("KEY_WEBVIEW_RESOURCE_IGNORABLE_ERRORS");

            // restoreState brings back the history. Only when it restored no page is the request
            // loaded again with the saved headers.
            if (browser.getUrl() == null) {
                loadSsoUrl(requestUrl, requestHeaders);
            }
        } else if (isExternalBrokerUrl) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                requestUrl = arguments.getString("KEY_SSO_REQUEST_URL");
                try {
                    // Broker URLs get freshly built headers from buildSsoHeaders(true) instead of
                    // passed-in ones. A property error shows the backend alert, other exceptions
                    // are swallowed, and in both cases nothing loads.
                    requestHeaders = Utils.buildSsoHeaders(true);
                    loadSsoUrl(requestUrl, requestHeaders);
                } catch (AppPropertyException ape) {
                    DialogUtils.showAlertWithListener(SsoBrowserFragment.this.getActivity(), R.string.AlertTitle_Sorry,
                            R.string.AlertMessage_BackendServerError, null);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } else {
            Intent intent = getLaunchIntent();
            if (intent != null && intent.hasExtra("KEY_SSO_REQUEST_URL")) {
                requestUrl = intent.getStringExtra("KEY_SSO_REQUEST_URL");
                requestHeaders = (HashMap) intent.getSerializableExtra("KEY_SSO_REQUEST_HEADER");
                loadSsoUrl(requestUrl, requestHeaders);
            }
        }
    }

    /**
     * When requestUrl matches a BioCatch SSO context, the load is handed to validateMeltaTec as a
     * callback instead of running at once; otherwise the page loads immediately with the headers.
     */
    private void loadSsoUrl(String url, Map<String, String> headers) {

        String ssoContext = findMatchingSsoContext();

        if (ssoContext != null) {
            validateMeltaTec(ssoContext, () -> loadUrlWithHeaders(url, headers));
        } else {
            browser.loadUrl(url, headers);
        }
    }

    /**
     * Hides the bottom action bar while the keyboard is shown. It comes back only when
     * showNavigation is true, so the bar stays gone for links that hide navigation.
     */
    private final KeyboardVisibilityListener.Callback visibilityListener =
            new KeyboardVisibilityListener.Callback() {
                @Override
                public void onShown(int keyboardHeight) {
                    actionBarLayout.setVisibility(View.GONE);
                }

                @Override
                public void onHidden() {
                    if (showNavigation) {
                        actionBarLayout.setVisibility(View.VISIBLE);
                    }
                }
            };

}
