/*
 * Fetches a bill pay disclosure from the backend, shows it in a WebView and lets the user accept
 * or decline it. onActivityCreated sets up the WebView client, button listeners and LiveData
 * observers, and only then calls fetchDisclosures, so the first response already has observers
 * waiting. Each request goes through sendRequest: the request object is stored in the AppSession
 * singleton under its request id, the CommandQueue view model is registered as its listener, and
 * NetworkService is started with that id. The view model's LiveData then drives the screen. A
 * delivered disclosure loads its URL, an accepted disclosure opens BillPayActivity, and an empty
 * or failed result swaps to the no-disclosures layout or an error dialog. Dialog id 102 is shown
 * when a request or page load starts, and dismissed when the page finishes or an error path runs.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayActivity;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.billpay.AcceptDisclosureData;
import com.banking.bankinglibrary.model.datacontainer.billpay.Disclosure;
import com.banking.bankinglibrary.model.datacontainer.billpay.DisclosuresQuery;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayDisclosureAcceptInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayDisclosuresInfoObj;
import com.banking.bankinglibrary.services.NetworkService;
import com.banking.bankinglibrary.utils.Utils;

import accounts.notifications.DialogManager;

import app.session.AppSession;

import viewmodel.CommandQueue;

/**
 * The public view and view-model fields are null until onCreateView and onActivityCreated assign
 * them, so no method below may run before those callbacks.
 */
public class BillPayDisclosuresFragment extends BankingBaseFragment
{
    public Button acceptButton;
    public Button declineButton;
    /**
     * Read from the "SCREEN_TITLE" argument in onCreateView and formatted into both the header and
     * the message of the decline dialog.
     */
    public String screenTitle;
    public LinearLayout disclosureLayout;
    public LinearLayout noDisclosuresLayout;
    public WebView webView;
    /**
     * Scoped to this fragment in onActivityCreated, and registered in AppSession as the listener
     * for every request sent, which is how responses reach the observers.
     */
    public CommandQueue viewModel;

    /**
     * Ties dialog 102 to page loading: onPageStarted shows it, onPageFinished dismisses it, and
     * the error callbacks reach showNoDisclosuresLayout, which also dismisses it.
     */
    public class DisclosureWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissDialog(102);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a main-frame failure hides the disclosure; a failed subresource such as an
            // image leaves the loaded page on screen.
            if (request.isForMainFrame()) {
                showNoDisclosuresLayout();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any SSL error replaces the page with the no-disclosures layout.
            showNoDisclosuresLayout();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showDialog(102);
        }

    }

    private void onAcceptClicked(View view)
    {
        acceptDisclosure();
    }

    private void onDeclineClicked(View view)
    {
        // Declining only shows an informational dialog built from screenTitle; no request is sent
        // and the disclosure stays on screen.
        showErrorDialog(Utils.getFormattedString(R.string.bill_pay_reject_disclosure_header, screenTitle),
                Utils.getFormattedString(R.string.bill_pay_reject_disclosure_message, screenTitle));
    }

    private void loadDisclosure(Disclosure disclosure)
    {
        webView.loadUrl(disclosure.getLegalDisclosureUrl());
    }

    /**
     * A false value does nothing; true starts BillPayActivity and then calls finishActivity.
     */
    private void onAcceptSuccess(Boolean isSuccessful)
    {
        if(isSuccessful)
        {
            startActivity(new Intent(getBaseActivity(), BillPayActivity.class));
            finishActivity();
        }
    }

    private void onNoDisclosuresAvailable(Boolean showNoDisclosuresLayout)
    {
        if(showNoDisclosuresLayout)
        {
            showNoDisclosuresLayout();
        }
    }

    private void onAcceptError(Boolean isError)
    {
        if(isError)
        {
            // Dismisses the dialog that acceptDisclosure showed before the error dialog appears
            // over it.
            dismissDialog(102);
            showErrorDialog(Utils.getStringResource(R.string.AlertTitle_BackendServerError), Utils.getStringResource(R.string.bill_pay_accept_disclosure_error_message));
        }
    }

    /**
     * Builds the accept request by copying id, type and timestamp from the disclosure currently
     * held in the view model, so a disclosure must already have been delivered.
     */
    public final void acceptDisclosure()
    {
        showDialog(102);
        AcceptDisclosureData requestData = new AcceptDisclosureData();
        Disclosure displayedDisclosure = viewModel.getDisclosure().getValue();
        requestData.setDisclosureId(displayedDisclosure.getDisclosureId());
        requestData.setDisclosureType(displayedDisclosure.getDisclosureType());
        requestData.setTimestamp(displayedDisclosure.getTimestamp());

        sendRequest(new BillPayDisclosureAcceptInfoObj(requestData));
    }

    public final void fetchDisclosures()
    {
        showDialog(102);
        DisclosuresQuery queryData = new DisclosuresQuery();
        // Language code and location come from string resources, so the disclosure requested
        // follows the app's localized resource values.
        queryData.setLanguageCode(Utils.getStringResource(R.string.bill_pay_locale));
        queryData.setLanguageLocation(Utils.getStringResource(R.string.bill_pay_location));

        sendRequest(new BillPayDisclosuresInfoObj(queryData));
    }

    public final void bindButtonListeners()
    {
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAcceptClicked(v);
            }
        });
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeclineClicked(v);
            }
        });
    }

    public final void observeViewModel()
    {
        // Each observer is bound to the fragment itself, so updates only arrive while the fragment
        // is at least started.
        viewModel.getDisclosure().observe(this, new Observer<Disclosure>() {
            @Override
            public void onChanged(Disclosure disclosure) {
                loadDisclosure(disclosure);
            }
        });

        viewModel.getAcceptSuccess().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAccepted) {
                onAcceptSuccess(isAccepted);
            }
        });

        viewModel.getNoDisclosures().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showNoDisclosuresLayout) {
                onNoDisclosuresAvailable(showNoDisclosuresLayout);
            }
        });

        viewModel.getAcceptError().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean err) {
                onAcceptError(err);
            }
        });
    }

    public final void setupWebView()
    {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        // clearCache(false) drops the in-memory cache but keeps files on disk.
        webView.clearCache(false);

        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new DisclosureWebViewClient());
    }

    /**
     * Shows a DialogManager dialog with id 103 against the hosting activity, using the given title
     * and message.
     */
    public final void showErrorDialog(String title, String msg)
    {
        DialogManager
                .getInstance()
                .createDialog(
                        103,
                        title,
                        msg,
                        -1,
                        -1,
                        false,
                        -1,
                        getActivity())
                .show();

    }

    /**
     * Shared by the network and WebView error paths; the dialog is dismissed first so the one
     * started by a request or page load does not stay up.
     */
    public final void showNoDisclosuresLayout()
    {
        dismissDialog(102);
        noDisclosuresLayout.setVisibility(View.VISIBLE);
        disclosureLayout.setVisibility(View.GONE);
    }

    public final void sendRequest(BaseInfoObj infoObj)
    {
        // Only the id travels in the service intent, so the request object and its listener are
        // stored in AppSession under that id before the service starts.
        long requestID = infoObj.getRequestId();
        AppSession appSession = AppSession.getInstance();
        // The request type lives on the AppSession singleton, so each new request overwrites the
        // type set by the one before.
        appSession.setRequestType(infoObj.getRequestType());
        appSession.putInfoObj(infoObj, requestID);
        // Register the viewModel as the requesting server object
        appSession.registerListener(requestID, viewModel);

        // Start the service
        Intent serviceIntent = new Intent(getBaseActivity(), NetworkService.class);
        serviceIntent.putExtra("requestId", requestID);
        startService(serviceIntent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // ViewModelProvider(this) keeps the same view model for this fragment across configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(CommandQueue.class);

        webView = findViewById(R.id.bp_disclosure_webview);
        acceptButton = findViewById(R.id.bp_disclosure_accept);
        declineButton = findViewById(R.id.bp_disclosure_decline);
        disclosureLayout = findViewById(R.id.disclosure_layout);
        noDisclosuresLayout = findViewById(R.id.no_disclosures_layout);

        // The order matters: the WebView client and observers must be in place before
        // fetchDisclosures, so page loads and the response are handled.
        setupWebView();
        bindButtonListeners();
        observeViewModel();
        fetchDisclosures();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        // Read here, before onActivityCreated, so the decline dialog can use it as soon as the
        // buttons are live.
        screenTitle = args.getString("SCREEN_TITLE");
        LayoutInflater inflaterWithTheme = getThemedInflater(inflater);
        return inflaterWithTheme.inflate(R.layout.bill_pay_disclosures_fragment, null);
    }
}
