/*
 * Shows e-bill enrollment as an HTML page in a WebView and passes the user's actions to a weakly
 * held listener. createView stores the data, builds the page from the "head" and "body" tokens
 * plus an optional remote script, and loads it. When a page load finishes, the submit button is
 * set up according to the enrollment status. Pressing submit runs the page's handleSubmit()
 * script, and the page sends its answers back through the JavaScriptSubmissionHandler bridge as
 * JSON, which is turned into EBillEnrollmentData for the listener. Links the page tries to open
 * are handed to other apps instead of loading in the WebView.
 */
package com.banking.bankinglibrary.billpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.IFSButton;
import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentData;
import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentDataContainer;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import accounts.notifications.DataContainerManager;
import com.banking.databinding.EBillEnrollmentResponsiveBinding;
import com.google.gson.annotations.SerializedName;

/**
 * ResponsivePageEBillEnrollmentView class display the EBill Enrollment web page.
 */
public class ResponsivePageEBillEnrollmentView implements EBillEnrollmentView {

    /**
     * Set in createView. updateSubmitButton and the submit click both read it, so they need
     * createView to have run first.
     */
    public EBillEnrollmentResponsiveBinding binding;
    public BillPayEBillEnrollmentData data;
    /**
     * get() returns null once the listener is collected; every callback checks for that and is
     * skipped in that case.
     */
    public final WeakReference<EBillEnrollmentListener> listenerRef;

    /* JSON data to EBillEnrollmentData.Token response */
    public static class RawToken {
        /**
         * Gson fills these fields from JSON objects such as {"label":"acct","value":"123"};
         * toTokens drops any entry where either field is empty.
         */
        @SerializedName("label")
        String label;
        @SerializedName("value")
        String value;
    }

    public ResponsivePageEBillEnrollmentView(final WeakReference<EBillEnrollmentListener> listener) {
        this.listenerRef = listener;
    }

    /**
     * Nothing is prepared here; all setup happens in createView.
     */
    @Override
    public void onCreate(final Activity activity, Bundle savedInstanceState) {

    }

    /**
     * setData must run before buildHtml, which reads the payee name and tokens through getData.
     * The page is handed to loadData as base64, so characters such as '#' or '%' in the markup
     * need no percent-encoding.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View createView(final Activity activity, final BillPayEBillEnrollmentData data) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        setData(data);
        binding = EBillEnrollmentResponsiveBinding.inflate(inflater);

        /* set up webview to display ebill enrollment page */
        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // The page's script calls JavaScriptSubmissionHandler.onSubmit(json) to return the entered
        // values. Only methods marked @JavascriptInterface can be reached from the page.
        binding.webView.addJavascriptInterface(new JavaScriptSubmissionBridge(), "JavaScriptSubmissionHandler");
        byte[] postDataBytes = buildHtml(getData().getPayeeName(), getData().getEBillEnrollmentDataContainer()).getBytes();
        String base64DataString = Base64.encodeToString(postDataBytes, Base64.DEFAULT);
        binding.webView.loadData(base64DataString, "text/html", "base64");
        binding.webView.setWebViewClient(new ResponsiveWebViewClient());

        return binding.getRoot();
    }

    /**
     * No state is kept across recreation; the method returns null.
     */
    @Override
    public Bundle saveState() {
        return null;
    }

    public final View.OnClickListener getCompleteClickListener() {
        return v -> onCompleteClicked(v);
    }

    public final View.OnClickListener getSubmitClickListener() {
        return v -> onSubmitClicked(v);
    }

    private void onCompleteClicked(final View v) {
        final EBillEnrollmentListener listener = listenerRef.get();
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * The callback receives the result of handleSubmit() as JSON text. A success is reported
     * separately through the bridge's onSubmit, so this result is used only to detect failure.
     */
    private void onSubmitClicked(final View v) {
        binding.webView.evaluateJavascript("handleSubmit()", (String s) -> {
            onSubmitResult(s);
        });
    }

    /**
     * A JavaScript null or undefined result arrives as the string "null"; only that result calls
     * onSubmitFailed. Any other value, or a null string, does nothing.
     */
    private void onSubmitResult(String value) {
        if (value != null
                && value.equalsIgnoreCase("null")) {
            // submit call failed
            final EBillEnrollmentListener listener = listenerRef.get();
            if (listener != null) {
                listener.onSubmitFailed();
            }
        }
    }

    public final BillPayEBillEnrollmentData getData() {
        return data;
    }

    public final void setData(final BillPayEBillEnrollmentData value) {
        data = value;
    }

    /**
     * Returns an empty string when no data is set. updateSubmitButton treats that like any unknown
     * status and shows Submit.
     */
    public final String getEBillStatus() {
        BillPayEBillEnrollmentData data = getData();
        return (data != null ? data.getStatus() : "");
    }

    /**
     * Replaces the tokens of the object obtained from DataContainerManager and returns that same
     * object, not a new one, so the listener receives it with the page's answers as its tokens.
     */
    public final EBillEnrollmentData parseEnrollment(final String jsonData) {
        /* set response data */
        EBillEnrollmentData enrollmentData = DataContainerManager.getEBillEnrollmentDataContainer().getEBillEnrollmentData();
        enrollmentData.setTokens(toTokens(new GsonBuilder().create().fromJson(jsonData, RawToken[].class)));
        return enrollmentData;
    }

    /* convert RawToken[] to a List of tokens */
    public final List<EBillEnrollmentData.Token> toTokens(RawToken[] rawTokens) {
        // Null input gives an empty list. Each kept entry becomes a token whose id is the label,
        // with a single response value. For example,
        // [{"label":"acct","value":"123"},{"label":"zip","value":""}] gives one token, acct with
        // the value 123.
        List<EBillEnrollmentData.Token> tokens = new ArrayList<>();

        if (rawTokens != null) {
            for (RawToken rawToken : rawTokens) {
                if (!TextUtils.isEmpty(rawToken.label)
                        && !TextUtils.isEmpty(rawToken.value)) {
                    /* build value object */
                    EBillEnrollmentData.Value value = new EBillEnrollmentData.Value();
                    value.setValue(rawToken.value);
                    ArrayList<EBillEnrollmentData.Value> values = new ArrayList<>();
                    values.add(value);

                    EBillEnrollmentData.Token token = new EBillEnrollmentData.Token();
                    token.setTokenId(rawToken.label);
                    token.setResponseValue(values);

                    tokens.add(token);
                }
            }
        }
        return tokens;
    }

    /**
     * The display label of the token with id "head" or "body" is used as HTML, and the match is
     * exact-case, unlike getEnrollmentType. If several tokens share an id, the last one wins; a
     * missing id leaves an empty string. endOfDoc closes the body and html elements.
     */
    public final String buildHtml(String payeeName, EBillEnrollmentDataContainer container) {

        String head = "";
        String body = "";

        List<EBillEnrollmentData.Token> tokens = container.getEBillEnrollmentData().getTokens();
        for(EBillEnrollmentData.Token token : tokens) {
            if(token.getTokenId().equals("head")) {
                head = token.getDisplayLabel();
            } else if(token.getTokenId().equals("body")) {
                body = token.getDisplayLabel();
            }
        }

        // escape the payee name for use as innerHTML inside a JavaScript string literal
        String safePayeeName = TextUtils.htmlEncode(String.valueOf(payeeName))
                .replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");

        // With the escaping above, a payee of A"B\C becomes A&quot;B\\C, and a null payee shows as
        // the text "null". The script sits after the body markup so the spans exist when it runs;
        // absent spans are skipped.
        String endOfDoc = "\n"
                + "<script type=\"text/javascript\">\n"
                + "if(document.getElementById(\"payeeNameSpan1\")!=null){document.getElementById(\"payeeNameSpan1\").innerHTML=\"" + safePayeeName + "\";}\n"
                + "if(document.getElementById(\"payeeNameSpan2\")!=null){document.getElementById(\"payeeNameSpan2\").innerHTML=\"" + safePayeeName + "\";}\n"
                + "if(document.getElementById(\"payeeNameSpan3\")!=null){document.getElementById(\"payeeNameSpan3\").innerHTML=\"" + safePayeeName + "\";}\n"
                + "if(document.getElementById(\"payeeNameSpan4\")!=null){document.getElementById(\"payeeNameSpan4\").innerHTML=\"" + safePayeeName + "\";}\n"
                + "if(document.getElementById(\"payeeNameSpan5\")!=null){document.getElementById(\"payeeNameSpan5\").innerHTML=\"" + safePayeeName + "\";}\n"
                + "if(document.getElementById(\"payeeNameSpan6\")!=null){document.getElementById(\"payeeNameSpan6\").innerHTML=\"" + safePayeeName + "\";}\n"
                + "</script></body></html>";

        // Empty when no valid script URL is configured, in which case the page loads without the
        // remote script.
        String scriptLoader = buildScriptTag();
        String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">"
                + "\n<html><head><base target=\"_parent\">" + head + scriptLoader + "</head>"
                + "\n<body style=\"overflow-x:hidden;padding:10px 0px 10px 0px;\">\n"
                + body
                + endOfDoc;

        return html;
    }

    /**
     * Uses only a URL that URLUtil accepts as valid, and writes it into the src attribute as it
     * is.
     */
    public final String buildScriptTag() {
        URL scriptUrl = DataContainerManager.getEBillEnrollmentScriptUrl();
        if(scriptUrl != null && URLUtil.isValidUrl(scriptUrl.toString()))
            return "<script type=\"text/javascript\" src=\"" + scriptUrl + "\"></script>";
        return "";
    }

    /**
     * Runs from onPageFinished, so it runs again after every page load. COMPLETE and IN_PROCESS
     * show Done, and ERROR shows OK; both are wired to onComplete. Any other status, including an
     * empty one, shows Submit, which runs handleSubmit(). The match ignores case, so "in_process"
     * also shows Done.
     */
    public final void updateSubmitButton() {
        IFSButton button = binding.submitButton;
        button.setVisibility(View.VISIBLE);
        String status = getEBillStatus();
        if ("COMPLETE".equalsIgnoreCase(status)
                || "IN_PROCESS".equalsIgnoreCase(status)) {
            // show done button
            button.setText(Utils.getStringResource(R.string.ebill_enrollment_form_done_button_label));
            button.setOnClickListener(getCompleteClickListener());
        } else if ("ERROR".equalsIgnoreCase(status)) {
            // show ok button
            button.setText(Utils.getStringResource(R.string.ebill_enrollment_form_ok_button_label));
            button.setOnClickListener(getCompleteClickListener());
        } else {
            // show submit button
            button.setText(Utils.getStringResource(R.string.ebill_enrollment_form_submit_button_label));
            button.setOnClickListener(getSubmitClickListener());
        }
    }

    /**
     * WebView calls these methods from its own background thread, not the UI thread, so
     * onSubmitted can reach the listener off the UI thread.
     */
    public class JavaScriptSubmissionBridge {
        @JavascriptInterface
        public void onSubmit(String data) {
            EBillEnrollmentListener submissionListener = listenerRef.get();
            if(submissionListener != null)
                submissionListener.onSubmitted(parseEnrollment(data));
        }

        @JavascriptInterface
        public void onValidationError() {
        }
    }

    public class ResponsiveWebViewClient extends WebViewClient {

        /**
         * Sets up the button only after the page has loaded, so Submit cannot run handleSubmit()
         * before the page script exists.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            updateSubmitButton();
        }

        /**
         * Returning true keeps every navigation the page starts out of the WebView. The URL is
         * offered to any app that can view it, started in a new task; if no app can handle it, a
         * short snackbar says so.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            String url = request.getUrl().toString();
            Context ctx = view.getContext();

            Intent chat = new Intent(Intent.ACTION_VIEW, request.getUrl());
            if (chat.resolveActivity(ctx.getPackageManager()) != null) {
                chat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(chat);
            } else {
                Snackbar.make(view, R.string.supported_applications_not_found, Snackbar.LENGTH_SHORT)
                        .show();
            }
            return true;
        }
    }
}
