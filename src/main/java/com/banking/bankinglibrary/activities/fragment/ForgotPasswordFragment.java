/*
 * Hosts a WebView that loads a credential-recovery page from the URL and optional headers in the
 * host intent, and treats navigations to the "cma:" scheme as the page reporting its outcome.
 * onCreate creates the cookie sync singleton, onActivityCreated configures the WebView and then
 * loads the URL, and onResume and onPause start and stop cookie syncing. A cma: URL with a success
 * response plus a new username and password becomes a local broadcast carrying those temporary
 * credentials, after which the fragment closes. A cancel response closes the fragment, a timeout
 * reason is only tracked, and page loads drive a progress indicator while load errors show an
 * alert that closes the fragment.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.BankingBaseFragment;

import analytics.AnalyticsTracker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import accounts.notifications.DialogUtils;

import java.util.Map;

/**
 * Forgot Password screen
 */
public class ForgotPasswordFragment extends BankingBaseFragment {

    /**
     * Assigned in setUpWebView, which must run before loadRequestUrl uses it.
     */
    public WebView webView;
    public final String urlScheme = "cma:";
    public final String urlQueryPrefix = "//?";
    public final String paramSeparator = "&";
    public final String keyValueSeparator = "=";
    public final String responseKey = "response";
    public final String successValue = "success";
    public final String newUsernameKey = "newUsername";
    public final String newPasswordKey = "newPassword";
    public final String cancelValue = "cancel";
    public final String timeoutValue = "timeout";
    public final String reasonKey = "reason";
    /**
     * Only params that split into exactly two parts are read: "a=b=c" splits into three, and
     * "key=" splits into just ["key"] because split drops trailing empty strings.
     */
    public final int pairLength = 2;
    /**
     * One match each is needed for response=success, a non-empty newUsername and a non-empty
     * newPassword.
     */
    public final int successParamCount = 3;

    /**
     * Routes every navigation through shouldOverrideUrlLoading and maps page start, finish and
     * errors onto the fragment's progress and alert helpers.
     */
    public class ForgotPasswordWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This branch is chosen only because the key names appear somewhere in the URL; the
            // loop below checks the actual pairs and values.
            if (url.startsWith(urlScheme) && url.contains(newUsernameKey)
                && url.contains(newPasswordKey)) {
                /** parse the url and send the login intent with the temporary credentials */
                String urlWithInfo = url.substring(urlScheme.length() + urlQueryPrefix.length());
                // The split values go into the intent exactly as they appear in the URL, with no
                // percent-decoding here.
                String[] params = urlWithInfo.split(paramSeparator);
                String[] pair;
                // The intent is only a broadcast payload; its action and the LoginActivity
                // component identify it to receivers and are not used to start an activity here.
                Intent intent = new Intent("FORGOT_PASSWORD_ACTION", null, context,
                                           LoginActivity.class);
                // For example, response=success&newUsername=a&newPassword=b gives 3, while an
                // empty newPassword value leaves the count at 2 and nothing is sent.
                int paramCount = 0;
                for (String param : params) {
                    pair = param.split(keyValueSeparator);
                    if (pair.length == pairLength) {
                        if (pair[0].equals(responseKey) && pair[1].equals(successValue)) {
                            paramCount++;
                            intent.putExtra("KEY_LOGIN_WITH_TEMP_CREDENTIALS", true);
                        } else if (pair[0].equals(newUsernameKey) && !TextUtils.isEmpty(pair[1])) {
                            paramCount++;
                            intent.putExtra("KEY_TEMP_USERNAME", pair[1]);
                        } else if (pair[0].equals(newPasswordKey) && !TextUtils.isEmpty(pair[1])) {
                            paramCount++;
                            intent.putExtra("KEY_TEMP_PASSWORD", pair[1]);
                        }
                    }
                }
                // verify response parameters regardless of their order
                if (paramCount == successParamCount) {
                    // When the count falls short, the URL is still consumed by the final return
                    // and the fragment stays open.
                    AnalyticsTracker.trackEvent(IfsAppEvent.TRACK_CREDENTIAL_RECOVERY_SUCCESS);
                    // Sent as a local broadcast before the fragment closes.
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    finishFragment();
                }
            } else if (url.startsWith(urlScheme) && !url.contains(reasonKey)) {
                /** cancel message received, return to previous page */
                String[] responseParam = url.substring(urlScheme.length() + urlQueryPrefix.length())
                    .split(keyValueSeparator);
                // Reached for cma: URLs that lack the username or password keys and contain no
                // "reason". The query is split only on "=", so "response=cancel" gives
                // ["response","cancel"]; any other response value leaves the fragment open.
                if (responseParam[0].equals(responseKey) && responseParam[1].equals(cancelValue)) {
                    AnalyticsTracker.trackEvent(IfsAppEvent.TRACK_CREDENTIAL_RECOVERY_CANCEL);
                    finishFragment();
                }
            } else if (url.startsWith(urlScheme)) {
                /** timeout message received, track it */
                String[] timeoutParam = url.substring(urlScheme.length() + urlQueryPrefix.length())
                    .split(paramSeparator);
                String[] param;
                // A timeout URL may carry several params, such as "reason=timeout&x=y"; each pair
                // is checked, and this branch never closes the fragment.
                for (String pair : timeoutParam) {
                    param = pair.split(keyValueSeparator);
                    if (param.length == pairLength && param[0].equals(reasonKey)
                        && param[1].equals(timeoutValue)) {
                        AnalyticsTracker.trackEvent(IfsAppEvent.TRACK_CREDENTIAL_RECOVERY_TIMEOUT);
                    }
                }
            }

            // Returning false lets the WebView load every other URL itself; cma: URLs handled
            // above are consumed here.
            return url.startsWith(urlScheme);
        }

        /**
         * Flushes cookies set by the page and hides the progress shown in onPageStarted, using the
         * same id 102.
         */
        public void onPageFinished(WebView view, String url) {
            CookieSyncManager.getInstance().sync();
            hideProgress(102);

        }

        /**
         * Shows a certificate-error alert whose button dismisses it and closes the fragment. The
         * handler and error arguments are not read, which is why onReceivedError can pass null for
         * both.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ForgotPasswordFragment.this.finishFragment();
                }
            };
            DialogUtils.showAlertWithListener(getActivity(), R.string.AlertTitle_Sorry,
                                              R.string.AlertMessage_SSOCertError, listener);

        }

        /**
         * Shows the progress indicator under id 102, which onPageFinished hides.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgress(102);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // General load failures reuse the certificate-error alert and close the fragment the
            // same way.
            onReceivedSslError(view, null, null);
        }

    }

    /**
     * JavaScript is enabled so the page can run its recovery flow and navigate to the cma: result
     * URLs.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void setUpWebView() {
        webView = (WebView) findView(R.id.forgot_password_web_view);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        // Enable Javascript
        webSettings.setJavaScriptEnabled(true);
        // Password and form-data saving are turned off, so values typed into the recovery page are
        // not stored by the WebView.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);

        // Force links and redirects to open in the WebView instead of in a
        // browser
        webView.setWebViewClient(new ForgotPasswordWebViewClient());
        // The default WebChromeClient is set so that chrome events, such as JavaScript dialogs,
        // are handled by the WebView.
        webView.setWebChromeClient(new WebChromeClient());
    }

    public final void loadRequestUrl() {
		/*
		 * Loading requested URL with additional headers supplied from Intent(if
		 * there is)
		 */
        Intent intent = getHostIntent();
        // Without a WEBVIEW_REQUEST_URL extra nothing loads and the view stays empty; when the
        // header extra is absent, getSerializableExtra returns null.
        if (intent != null && intent.hasExtra("WEBVIEW_REQUEST_URL")) {
            CookieManager.getInstance().setAcceptCookie(true);
            Map<String, String> headers = (Map<String, String>) intent
                .getSerializableExtra("KEY_WEBVIEW_REQUEST_HEADER");
            webView.loadUrl(intent.getStringExtra("WEBVIEW_REQUEST_URL"), headers);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpWebView();
        loadRequestUrl();
        AnalyticsTracker.trackState(IfsAppState.TRACK_CREDENTIAL_RECOVERY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede the CookieSyncManager.getInstance calls in onResume, onPause and
        // onPageFinished.
        CookieSyncManager.createInstance(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from a container are applied to the
        // root.
        rootView = inflaterWithFactory(inflater).inflate(R.layout.forgot_password_fragment_layout, null);
        return rootView;
    }

    public void onPause() {
        super.onPause();
        // Cookie syncing stops while paused and restarts in onResume.
        CookieSyncManager.getInstance().stopSync();
    }

    public void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }

}
