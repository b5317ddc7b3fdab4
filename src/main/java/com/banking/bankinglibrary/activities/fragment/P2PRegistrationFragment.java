package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.config.ConfigurationRegistry;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.activities.P2PRegistrationErrorActivity;
import com.banking.bankinglibrary.model.JSON.userConfiguration.P2PConfiguration;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PUserDataContainer;
import com.banking.bankinglibrary.utils.HeaderUtils;
import com.banking.bankinglibrary.utils.HomeNavigation;
import com.banking.bankinglibrary.utils.Utils;

import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;

import app.session.AppSession;

import java.util.Map;

import routing.RouterInterface;

/**
 *  UI to collect additional information for registration has been implemented as webview .
 */
public class P2PRegistrationFragment extends P2PRegistrationBase {
    /**
     * Assigned in onActivityCreated; handleKeyDown and onDestroy both dereference it, so they
     * depend on onActivityCreated having run first.
     */
    public WebView webView= null;
    /**
     * Passed to HomeNavigation.routeToHome by the OK button of both dialogs; nothing in this class
     * assigns it.
     */
    public RouterInterface registrationRequest=null;
    /**
     * Holds the number from the last intercepted "tel:" link so that onRequestPermissionsResult
     * can dial it once the permission answer arrives.
     */
    public String phoneNumber=null;

    /**
     * Dialog 102 is shown on each page start and dismissed on each page finish.
     * shouldOverrideUrlLoading claims tel: and result URLs so the WebView never loads them itself.
     */
    public class P2PWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Utils.logDebug("P2PRegistrationFragment", "onPageStarted " + url);
            showDialogById(102);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Utils.logDebug("P2PRegistrationFragment", "shouldOverrideUrlLoading " + url);
            // Tel link for customer services should be called by device internal service
            if (url.startsWith("tel:")) {
                // The link is consumed by the return below even on devices without telephony,
                // where nothing is dialled.
                if(PlatformUtils.hasTelephony())
                {
                    // Check if Telephony enabled device
                    Uri uri = Uri.parse(url.replace("tel:", ""));
                    // Stripping "tel:" leaves only the number text, which Utils.callPhone receives
                    // either here or after the permission result.
                    phoneNumber=uri.toString();


                    if (!PermissionUtils.isPermissionRequestPending()
                            && PermissionUtils.hasPermission(P2PRegistrationFragment.this.getContext(), Manifest.permission.CALL_PHONE)) {
                        // PHONECALL permission not granted. Request this permission.
                        PermissionUtils.requestPermissionFromFragment(P2PRegistrationFragment.this, Manifest.permission.CALL_PHONE, 5);
                    } else {
                        Utils.callPhone(phoneNumber);
                    }
                }
                return true;
            }

            // Registration result tags returned by the web page
            if(url.startsWith("cma://P2PReg-"))
            {
                String subString = url.substring(13);
                Utils.logDebug("P2PRegistrationFragment","Url " + subString);
                if(subString.equalsIgnoreCase("Fail"))
                {
                    Utils.logDebug("P2PRegistrationFragment","Inside Fail workflow " + subString);
                    openRegistrationError();
                }
                else if(subString.equalsIgnoreCase("Success"))
                {
                    Utils.logDebug("P2PRegistrationFragment","Inside success workflow " + subString);
                    openRegisteredScreen();
                }
                else if (subString.equalsIgnoreCase("Cancel")){
                    Utils.logDebug("P2PRegistrationFragment","Inside Cancel workflow " + subString);
                    // The Cancel result only opens the confirmation dialog; the user stays on the
                    // page until they pick OK there.
                    showDialogById(1002);
                }
                // Any other suffix is still consumed with no action, so the WebView never tries to
                // load the custom scheme.
                return true;
            }

            // Returning false lets the WebView load every other URL itself, and that load then
            // passes through onPageStarted and onPageFinished.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Flushes the WebView cookies to persistent storage each time a page completes, before
            // dialog 102 is dismissed.
            CookieSyncManager.getInstance().sync();
            Utils.logDebug("P2PRegistrationFragment", "onPageFinished " + url);
            dismissDialogById(102);
        }


    }

    /**
     * Create cancel P2P dialog
     *
     * @return the created cancel P2P dialog
     */
    public Dialog createCancelDialog() {
        Utils.logDebug("P2PRegistrationFragment", "showP2PCancelDialog ");
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()));
        builder.setMessage(Utils.getStringResource(R.string.p2p_registration_cancel_message))
                .setTitle(Utils.getStringResource(R.string.AlertTitle_Are_you))
                .setNegativeButton(R.string.ActionSheetButton_Cancel,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only closes the dialog and clears pending dialog state, leaving
                        // the registration page open.
                        clearPendingState();
                    }
                })
                .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK abandons registration: it routes home with registrationRequest, then
                        // finishes this activity so that back cannot return to the page.
                        HomeNavigation.routeToHome(registrationRequest, getActivity(), null);
                        finishActivity();
                    }
                });
        return builder.create();
    }

    /**
     *  handles p2p registration error
     */
    public void openRegistrationError()
    {
        Utils.logDebug("P2PRegistrationFragment", "showP2PFailDialog ");
        // The error activity is started before this one finishes, so the user lands on it.
        Intent errorP2PIntent = new Intent(context, P2PRegistrationErrorActivity.class);
        startActivity(errorP2PIntent);
        finishActivity();
    }

    /**
     *  Mark success for p2p registration and route user to the P2P screen
     */
    public void openRegisteredScreen()
    {

        // The session's P2P user data is cleared only on success; the fail and cancel paths leave
        // it in place.
        AppSession.getInstance().removeDataContainer(P2PUserDataContainer.class.getName());
        Intent successP2PIntent = new Intent(context, P2PActivity.class);

        //pass value to P2Pactivity
        if(!newUser.equalsIgnoreCase("false")) {
            // The extra is set for any newUser value other than "false" in any case. With the
            // default "true" it is sent; the agreement-not-accepted flow sets "false" and omits
            // it.
            successP2PIntent.putExtra("P2P_REGISTERED_USER", true);
        }
        startActivity(successP2PIntent);
        finishActivity();
    }

    /**
     * Sent as both the newUser and the deferred query parameters. It stays "true" unless
     * onCreateView sees REGISTRATION_TYPE AGREEMENT_NOT_ACCEPTED, and that check is skipped when
     * the fragment is restored from saved state.
     */
    public String newUser = "true";
    /**
     * Create success P2P dialog
     *
     * @return the created success P2P dialog
     */
    public Dialog createSuccessDialog() {
        Utils.logDebug("P2PRegistrationFragment", "showP2PSuccessDialog ");
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()));
        builder.setMessage(Utils.getStringResource(R.string.p2p_registration_success_message))
                .setTitle(Utils.getStringResource(R.string.terminal_success_screen_title))
                .setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Same exit as the cancel dialog's OK button: route home, then
                                // finish.
                                HomeNavigation.routeToHome(registrationRequest, getActivity(), null);
                                finishActivity();

                            }
                        });

        return builder.create();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int dialogId = 0;

        setDisplayMode(dialogId);
        webView = findViewById(R.id.p2p_registration_view);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        // headers sent with the registration page request
        Map<String, String> headerMap = HeaderUtils.buildSsoHeaders();
        headerMap.entrySet().iterator();

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);

        // The custom client is what makes the tel: and result-URL interception work; the plain
        // WebChromeClient handles chrome events with default behaviour.
        webView.setWebViewClient(new P2PWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        P2PConfiguration p2PConfiguration = ConfigurationRegistry.getConfiguration(P2PConfiguration.class);
        String registrationUrl = p2PConfiguration.getRegistration().getUrl();
        String url;

        // TextUtils.isEmpty covers both null and "", so a missing configured URL goes straight to
        // the error screen without loading anything.
        if (!TextUtils.isEmpty(registrationUrl))
        {
            // Uri.Builder encodes each value and appends it in this order. With newUser "false"
            // and an English locale, the URL gains
            // source=ANDROID&newUser=false&productName=pop_money&deferred=false&locale=en.
            Uri.Builder builder = Uri.parse(registrationUrl).buildUpon();
            builder.appendQueryParameter("source", "ANDROID");
            builder.appendQueryParameter("newUser", newUser);
            builder.appendQueryParameter("productName", "pop_money");
            builder.appendQueryParameter("deferred", newUser);
            builder.appendQueryParameter("locale", Utils.getSupportedLocale().getLanguage());
            url = builder.toString();
            Utils.logDebug("P2P Registration URL ", url);
            // The SSO header map is passed with this initial load only.
            webView.loadUrl(url, headerMap);
        } else {
            openRegistrationError();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater li = inflaterWithFactory(inflater);
        View view = li.inflate(R.layout.p2p_registration_fragment_layout, null);
        rootView = view;
        // Only a fresh creation reads the host intent; when the fragment is restored, newUser
        // keeps its field default.
        if (savedInstanceState == null) {
            Intent intent = getHostIntent();
            if (intent != null && intent.getStringExtra("REGISTRATION_TYPE") != null) {
                String regType = intent.getStringExtra("REGISTRATION_TYPE");
                // Any other REGISTRATION_TYPE value leaves newUser at "true".
                if (regType.equalsIgnoreCase("AGREEMENT_NOT_ACCEPTED")) {
                    newUser = "false";
                }
                Utils.logDebug("P2PRegistrationFragment",regType);
            }
        }



        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super runs first, then the child views are detached before destroy() releases the
        // WebView.
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Handles the result of the call phone permission request.
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        // 5 is the request code given to requestPermissionFromFragment in
        // shouldOverrideUrlLoading; results for any other code are ignored here.
        if (requestCode == 5) {
            // The pending flag is cleared whatever the answer, so a later tel: link can go through
            // the permission check again.
            PermissionUtils.setPermissionRequestPending(false);
            if (PermissionUtils.allGranted(grantResults)) {
                // Permission was granted, continue.
                Utils.callPhone(phoneNumber);

            } else {
                // Permission denied. Explain why the permission is needed.
                PermissionUtils.showPermissionDeniedDialog(this.getActivity(),
                        R.string.phonecall_permission_explanation_title,
                        R.string.error_phonecall_permission_denied);
            }
            return;
        }
    }

    @Override
    public Dialog createDialogById(int id)
    {
        // clearPendingState runs before every dialog is built, including ids handled by the
        // superclass.
        clearPendingState();

        // 1002 comes from the Cancel result URL; every other id, such as 102, falls through to the
        // base class.
        switch(id) {
            case 1001:
                return createSuccessDialog();

            case 1002:
                return createCancelDialog();

            default:
                return super.createDialogById(id);
        }
    }

    // go back in the WebView on the back key
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed only when the WebView has history; on the first page the key goes to
        // the base handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                webView.goBack();
                return true;
        }
        return super.handleKeyDown(keyCode, event);
    }
}
