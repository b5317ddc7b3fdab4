/*
 * Runs a PIN update inside a WebView and reports the outcome to the hosting activity. After the
 * activity is created, setupWebView binds the views and installs PinPromptWebViewClient, and only
 * then does loadSsoUrl load the remedy URL with SSO headers, because it uses the webView field set
 * there. The page reports its result by navigating to a callback URL, which the client parses and
 * hands to handleResultStatus: success marks the PIN condition handled, and anything else swaps
 * the page for the error view. The back key, the back action and the logout button all open a
 * start-over dialog, and its confirmation, received over the event bus while the fragment is
 * resumed, restarts the session and closes the screen.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.MultiButtonDialogFragment;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.events.DialogRejectionEvent;
import com.banking.bankinglibrary.model.JSON.userConfiguration.ProfileStatus;
import com.banking.bankinglibrary.model.beans.PostLoginCondition;
import com.banking.bankinglibrary.utils.HeaderUtils;
import com.banking.bankinglibrary.utils.Utils;

import listeners.PostLoginConditionListener;
import postlogin.ActivityTitleListener;

import org.greenrobot.eventbus.Subscribe;

import java.net.URL;

import accounts.notifications.DialogUtils;
import accounts.notifications.PostLoginUtils;

import analytics.AnalyticsTracker;

public class PinPromptFragment extends BankingBaseFragment {

    public WebView webView;
    public Button logoutButton;
    public LinearLayout errorView;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // Track Update Pin State
        AnalyticsTracker.trackState(IfsAppState.TRACK_PIN_PROMPT);

        // The title is set only when the activity is an ActivityTitleListener and arguments exist;
        // the condition type is read from the POST_LOGIN_CONDITION_TYPE argument and
        // PostLoginUtils maps it to the title.
        if (getActivity() instanceof ActivityTitleListener) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                PostLoginCondition.PostLoginConditionType type = (PostLoginCondition.PostLoginConditionType) arguments.getSerializable("POST_LOGIN_CONDITION_TYPE");
                ((ActivityTitleListener) getActivity()).setTitle(PostLoginUtils.getConditionTitle(type));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.pin_prompt_webview_fragment_layout, container, false);
    }

    @Override
    public void onResume() {
        // Registration lasts only from resume to pause, so dialog events posted while the fragment
        // is paused are not delivered here; any DialogConfirmationEvent posted while it is resumed
        // ends the flow, whichever dialog posted it.
        Utils.getEventBus().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        Utils.getEventBus().unregister(this);
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupWebView();
        loadSsoUrl();
    }

    /**
     * Must run before loadSsoUrl, which calls loadUrl on the webView assigned here; JavaScript is
     * enabled for the page and form data is not saved.
     */
    public final void setupWebView() {
        webView = findView(R.id.pin_prompt_web_view);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        // This client intercepts the callback URLs, shows and dismisses the loading dialog for
        // each page, and turns load errors into the error view.
        webView.setWebViewClient(new PinPromptWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        logoutButton = findView(R.id.sso_logout_button);
        logoutButton.setOnClickListener(logoutClickListener);
        errorView = findView(R.id.pin_prompt_error_view);
    }

    public final void loadSsoUrl() {
        // When the URL fails Utils.isValidUrl nothing is loaded and the WebView stays empty; the
        // error view is not shown in that case.
        URL url = PostLoginUtils.getRemedyUrl(ProfileStatus.ProfileStatusType.HOST, ProfileStatus.Remedy.RemedyType.STANDALONE_SSO);
        if (Utils.isValidUrl(url)) {
            webView.loadUrl(url.toString(), HeaderUtils.buildSsoHeaders());
        }
    }

    @Override
    public boolean handleBackAction() {
        // Returning true consumes the back action, so the screen closes only if the user confirms
        // the start-over dialog.
        showStartOverDialog();
        return true;
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showStartOverDialog();
            return true;
        }

        // Only the back key is handled here; every other key goes to the base class.
        return super.handleKeyDown(keyCode, event);
    }

    @Subscribe
    public void onRejectionEvent(DialogRejectionEvent e) {
        // Handle No action
    }

    @Subscribe
    public void onConfirmationEvent(DialogConfirmationEvent e) {
        finishFlow();
    }

    /**
     * Shared by the start-over confirmation and the certificate error alert: the session is
     * restarted first, then the screen is finished.
     */
    public final void finishFlow() {
       restartSession(false);
       finishScreen();
    }

    public class PinPromptWebViewClient extends WebViewClient {

        /**
         * Returning true keeps the WebView from loading a callback URL; any other URL returns
         * false and loads normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The page reports its result through these callback URLs
            if (url.startsWith("cma://?")) {
                String strLinkLowercase = url.substring(7);
                String[] parts = strLinkLowercase.split("=");
                if ("response".equals(parts[0]) && parts.length > 1) {
                    handleResultStatus(parts[1]);
                } else {
                    showErrorState();
                }

                return true;
            }

            if (url.startsWith("https://cma/?")) {
                String strLinkLowercase = url.substring(13);
                String[] parts = strLinkLowercase.split("=");

                if ("reason".equals(parts[0]) && parts.length > 1) {
                    handleResultStatus(parts[1]);
                } else {
                    showErrorState();
                }

                return true;
            }

            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The alert's button dismisses it and ends the whole flow, restarting the session; the
            // failure is tracked as soon as the alert is shown.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    finishFlow();
                }
            };
            DialogUtils.showAlertWithListener(getActivity(), R.string.AlertTitle_Sorry, R.string.AlertMessage_SSOCertError, listener);
            AnalyticsTracker.trackEvent(IfsAppEvent.PIN_PROMPT_UPDATE_FAILURE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Load errors are logged, tracked as a failed update and replace the page with the
            // error view.
            Utils.logDebug("UpdatePinWebViewFrag", "onReceivedError => " + description + "\nErrorCode => " + errorCode);
            AnalyticsTracker.trackEvent(IfsAppEvent.PIN_PROMPT_UPDATE_FAILURE);
            showErrorState();
        }

        @Override
        public void onPageStarted(WebView sView, String sUrl, Bitmap favicon) {
            // Dialog 102 is shown at every page start and dismissed at every page finish, so it
            // stays up while a page loads.
            showDialogById(102);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissDialogById(102);
        }
    }

    /**
     * Matching is case-sensitive, so "Success" maps to -1 and counts as a failure. Only "success"
     * reports the PIN condition as handled, and only to an activity that is a
     * PostLoginConditionListener.
     */
    public final void handleResultStatus(String status) {
        int result;
        // status comes from String.split, so it is never null here; a switch on a null String
        // would throw NullPointerException.
        switch (status) {
            case "success":
                result = 0;
                break;
            case "timeout":
                result = 3;
                break;
            case "failure":
                result = 1;
                break;
            case "stop":
                result = 2;
                break;
            default:
                result = -1;
                break;
        }
        // Anything other than success, including unknown values, is a failure
        if (result != 0) {
            AnalyticsTracker.trackEvent(IfsAppEvent.PIN_PROMPT_UPDATE_FAILURE);
            showErrorState();
        } else {
            AnalyticsTracker.trackEvent(IfsAppEvent.PIN_PROMPT_UPDATE_SUCCESS);
            // If the activity is not a PostLoginConditionListener, success is only tracked and the
            // page stays on screen.
            if (getActivity() instanceof PostLoginConditionListener) {
                ((PostLoginConditionListener) getActivity()).updateConditionStatus(PostLoginCondition.PostLoginConditionType.PIN, PostLoginCondition.PostLoginConditionStatus.HANDLED);
            }
        }
    }

    /**
     * Reached from a non-success status, a malformed callback URL or a load error. Nothing here
     * makes the WebView visible again, so the error view stays until the screen closes.
     */
    public final void showErrorState() {
        clearPendingState();
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Logout does not leave directly; it asks for the same start-over confirmation as the back
     * key.
     */
    public final View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showStartOverDialog();
        }
    };

    public void showStartOverDialog() {


        // Each button label is paired with an event: the confirmation event reaches
        // onConfirmationEvent, which ends the flow, and the rejection event reaches
        // onRejectionEvent, which leaves the page as it is.
        DialogFragment dialogFragment = MultiButtonDialogFragment.newInstanceWithEvents(
                Utils.getStringResource(R.string.AlertTitle_Are_you),
                Utils.getStringResource(R.string.mfa_start_over_msg),
                Utils.getStringResource(R.string.mfa_start_over),
                new DialogConfirmationEvent(),
                Utils.getStringResource(R.string.ActionSheetButton_Cancel),
                new DialogRejectionEvent());

        dialogFragment.setCancelable(true);
        dialogFragment.show(getFragmentManager(), getClass().getName());
    }

}
