package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.config.ConfigurationRegistry;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ScheduledBillDataContainer;
import com.banking.bankinglibrary.utils.HeaderUtils;
import com.banking.bankinglibrary.utils.Utils;

import app.session.AppSession;

import java.util.Map;

import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;

import analytics.AnalyticsTracker;

public class BillPayRegistrationFragment extends BankingBaseFragment {

    /**
     * Assigned in onActivityCreated; onDestroy and handleKeyDown dereference it without a null
     * check, so they rely on onActivityCreated having run.
     */
    public WebView webView;

    /**
     * Sent as both the newUser and deferred query parameters, so the two always carry the same
     * value.
     */
    public String newUserFlag = "true";
    /**
     * Written in shouldOverrideUrlLoading when a tel: link is tapped and read again in
     * onRequestPermissionsResult, carrying the number across the asynchronous permission prompt.
     */
    public String phoneNumber;


    /**
     * Clears the cached scheduled bills and returns to the bill pay screen after a successful registration.
     */
    public void onRegistrationSuccess() {

        AppSession.getInstance().removeDataContainer(ScheduledBillDataContainer.class.getName());
        Intent intent = new Intent(context,BillPayActivity.class);
        // The extra lets the relaunched BillPayActivity tell this launch apart from an ordinary
        // one; the new screen is started before finishActivity is called.
        intent.putExtra("bill_pay_registration_success",true);
        startActivity(intent);
        finishActivity();

    }


    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onActivityCreated(Bundle savedInstanceState) {
        // Tracked before super so the begin event is recorded even if later setup fails.
        AnalyticsTracker.trackState(IfsAppState.TRACK_BILLPAY_WEBVIEW_REGISTRATION_BEGIN);
        super.onActivityCreated(savedInstanceState);
        setHeaderMode(0);

        final String fiid = Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid));

        webView = findView(R.id.billpay_registration_view);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        // Headers passed to loadUrl apply only to that first request; links followed inside the
        // page are loaded without them.
        final Map<String, String> headers = HeaderUtils.buildSsoHeaders();

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        // The client is installed before any load so tel: and cma: links are intercepted from the
        // first page onward.
        webView.setWebViewClient(new BillPayWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        final String baseUrl = ConfigurationRegistry.getConfiguration(BillPayConfiguration.class).getRegistration().getUrl();
        // Invoke webView if baseUrl exists
        if (!TextUtils.isEmpty(baseUrl)) {
            // For example base "B" and fiid "F" give "B/F/register", then the query becomes
            // "?source=ANDROID&newUser=true&productName=billpay&deferred=true&locale=" plus the
            // language code.
            String url = baseUrl + '/' + fiid + "/register";
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            uriBuilder.appendQueryParameter("source", "ANDROID");
            uriBuilder.appendQueryParameter("newUser", newUserFlag);
            uriBuilder.appendQueryParameter("productName", "billpay");
            uriBuilder.appendQueryParameter("deferred", newUserFlag);
            uriBuilder.appendQueryParameter("locale", Utils.getSupportedLocale().getLanguage());

            Utils.logDebug("BP Registration URL ", uriBuilder.toString());
            webView.loadUrl(uriBuilder.toString(), headers);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root element are not
        // applied.
        rootView = inflaterWithFactory(inflater).inflate(R.layout.billpay_registration_fragment_layout, null);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy; the WebView must not be used after this point.
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 5 is handled, matching the code passed in shouldOverrideUrlLoading; results
        // for any other code are ignored.
        switch (requestCode) {
            case 5:
                // Cleared first so that a later tel: tap can start a new permission request
                // whatever the outcome.
                PermissionUtils.setPermissionRequestPending(false);
                if (PermissionUtils.allGranted(grantResults)) {
                    Utils.callPhone(phoneNumber);
                } else {
                    PermissionUtils.showPermissionDeniedDialog(getActivity(),
                            R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
                }
                break;
        }
    }


    @Override
    public boolean handleKeyDown(final int keyCode, final KeyEvent event) {
        // Returning true consumes the back press while the page has history; only when there is
        // none does the base class handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }


    public class BillPayWebViewClient extends WebViewClient {
        public BillPayWebViewClient() {
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            // Flushes cookies set by the page to storage once each page finishes.
            CookieSyncManager.getInstance().sync();
            Utils.logDebug("BillPayRegistrationFragment", "onPageFinished " + url);
            // Closes the dialog opened in onPageStarted, so every page load shows and then
            // dismisses dialog 102.
            dismissDialog(102);
        }


        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            Utils.logDebug("BillPayRegistrationFragment", "onPageStarted " + url);
            showDialog(102);
            // Only log whether a cookie is present, never its value
            String cookieValue = CookieManager.getInstance().getCookie(url);
            Utils.logDebug("BillPayRegistrationFragment", "Cookie present: " + (cookieValue != null));

        }


        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            Utils.logDebug("BillPayRegistrationFragment", "shouldOverrideUrlLoading " + url);

            // Returns true even on devices without telephony, so the WebView never tries to load a
            // tel: URL itself.
            if (url.startsWith("tel:")) {
                if (PlatformUtils.hasTelephony()) {
                    // set phone number
                    phoneNumber = Uri.parse(url.replace("tel:", "")).toString();
                    if (!PermissionUtils.isPermissionRequestPending() && PermissionUtils.hasPermission(getContext(),
                            Manifest.permission.CALL_PHONE)) {
                        PermissionUtils.requestPermissionFromFragment(BillPayRegistrationFragment.this,
                                Manifest.permission.CALL_PHONE, 5);
                    } else {
                        Utils.callPhone(phoneNumber);
                    }
                }
                return true;

            }


            if(url.startsWith("cma://BPReg-")){
                // Strip the "cma://BPReg-" prefix to get the registration result
                String replaced = url.substring(12);
                Utils.logDebug("BillPayRegistrationFragment", "Url " + replaced );
                if(replaced.equalsIgnoreCase("Fail")) {
                    AnalyticsTracker.trackState(IfsAppState.TRACK_BILLPAY_WEBVIEW_REGISTRATION_FAILURE);
                    Utils.logDebug("BillPayRegistrationFragment", "Inside Fail workflow " + replaced);
                } else if(replaced.equalsIgnoreCase("Success")){
                    AnalyticsTracker.trackState(IfsAppState.TRACK_BILLPAY_WEBVIEW_REGISTRATION_SUCCESS);
                    Utils.logDebug("BillPayRegistrationFragment", "Inside success workflow " + replaced);
                    onRegistrationSuccess();
                } else if(replaced.equalsIgnoreCase("Cancel")) {
                    AnalyticsTracker.trackState(IfsAppState.TRACK_BILLPAY_WEBVIEW_REGISTRATION_CANCEL);
                    Utils.logDebug("BillPayRegistrationFragment", "Inside Cancel workflow " + replaced);
                    showDialog(1002);
                }

                return true;
            }


            // Returning false lets the WebView load every other URL itself.
            return false;
        }
    }

}
