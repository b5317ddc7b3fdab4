/*
 * Shows the deposit registration screen: a WebView page built from a message and the agreement
 * HTML held in DepositModel, with accept and decline buttons in a bottom bar. onCreate loads the
 * shared DepositModel, applies the theme, wires the buttons only while the status is UNREGISTERED,
 * sets up the WebView and then picks one show method by registrationStatus. Each show method ends
 * in loadMessagePage. Accepting sends the request through NetworkQueue and, back on the main
 * thread, reacts to the status the model then holds. The progressDialog field is shared by both
 * network paths and is set back to null once dismissed.
 */
package com.alvetec.rdcframework.activities;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.alvetec.rdcframework.R;
import com.alvetec.rdcframework.model.DepositModel;
import com.alvetec.rdcframework.network.NetworkQueue;
import com.alvetec.rdcframework.utility.EventManager;

import dialogs.LoadingDialog;
import executor.AppExecutors;
import deposit.ui.holders.DrawableUtils;
import deposit.ui.holders.ThemeManager;

public class RegistrationActivity extends AppCompatActivity {

    public ThemeManager themeConfig;
    public DepositModel depositModel;
    public LinearLayout bottomBar;

    /**
     * Set to this in onCreate; the anonymous callbacks use it as the Context for dialogs,
     * resources and toasts, so it must be set before any show method runs.
     */
    public RegistrationActivity activity;
    public ProgressBar progressBar;
    public WebView webView;

    /**
     * Non-null only while a request started by startRegistration or showRegistrationForm is in
     * flight; each completion path dismisses it and clears the field so it is not dismissed twice.
     */
    public LoadingDialog progressDialog;

    /**
     * CSS inserted into the head of every page loadMessagePage builds; the dark-scheme rule forces
     * a black background and white text when the system prefers dark mode.
     */
    public final String getPageStyle() {
        return
                "<style type=\"text/css\">" +
                        "body { " +
                        "font-family: sans-serif; " +
                        "font-size: small; " +
                        "margin: 16pt; " +
                        "} " +
                        "h1 { " +
                        "font-size: 110%; " +
                        "} " +
                        "p { " +
                        "font-size: medium; " +
                        "} " +
                        "@media (prefers-color-scheme: dark) { " +
                        "body { " +
                        "background-color: black!important; " +
                        "color: white!important; " +
                        "} " +
                        "} " +
                        "</style>\n";
    }

    /**
     * Builds a whole HTML document and hands it to the WebView: the message becomes the page
     * title, which onProgressChanged later copies to the action bar, and the body is picked by the
     * nested condition below.
     */
    public final void loadMessagePage(String message) {

        // Body choice: euaHtml when it is set; otherwise the rdc_accounts_none string in a
        // paragraph, but only when the status is UNKNOWN; in every other case an empty body. For
        // example, PENDING with no euaHtml gives an empty page titled with the pending message.
        String header = String.format("%s\n%s\n<head><title>%s</title>%s\n%s</head>\n<body>%s</body></html>\n",
                "<!DOCTYPE html>",
                "<html xmlns=\"http://opengraphprotocol.org/schema/\" lang=\"en\" xml:lang=\"en\">",
                message,
                "<meta name=\"viewport\" content=\"initial-scale=1.0, minimum-scale=1.0, maximum-scale=2.0\" />",
                getPageStyle(),
                depositModel.euaHtml==null ? depositModel.registrationStatus == DepositModel.RDCRegistrationStatus.UNKNOWN ? String.format("<p>%s</p>", activity.getResources().getString(R.string.rdc_accounts_none)) : "" : depositModel.euaHtml);

        // With a null base URL the document is rendered straight from the string, with no request
        // to a server for the page itself.
        webView.loadDataWithBaseURL(null, header, "text/html", "utf-8", null);
    }

    /**
     * Sends the acceptance and then updates the screen from depositModel.registrationStatus, which
     * holds the outcome. Failure dismisses the dialog and reports the error, keeping the buttons.
     */
    public final void startRegistration() {
        EventManager.broadcastUserEvent(EventManager.RDCUserEvents.viewTermsAccept);
        // Shown before the request is queued; both callbacks below dismiss it and clear the field.
        progressDialog = new LoadingDialog(activity, null, getResources().getString(R.string.rdc_pleasewait), 0);
        progressDialog.show();

        // Both callbacks post their work to the main-thread executor because they touch dialogs
        // and views.
        NetworkQueue.getInstance().acceptRegistration(new NetworkQueue.OperationCallback() {
            public final Runnable updateUi = new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // UNREGISTERED and DISABLED do nothing here beyond hiding the bar. REGISTERED
                    // closes the screen. PENDING rebuilds the options menu and shows the pending
                    // page. The rebuilt menu has no close item, because onCreateOptionsMenu adds
                    // it only for UNREGISTERED.
                    switch (depositModel.registrationStatus) {
                        case UNREGISTERED:
                            break;
                        case REGISTERED:
                            finish();
                            break;
                        case PENDING:
                            activity.invalidateOptionsMenu();
                            showPendingMessage();
                            break;
                        case DISABLED:
                            break;
                    }
                    // Hidden after any successful outcome.
                    bottomBar.setVisibility(View.GONE);
                }
            };

            @Override
            public void onSuccess() {
                AppExecutors.getInstance().mainThread().execute(updateUi);
            }

            @Override
            public void onError(final Exception e) {
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        Toast.makeText(activity, "Error Sending Registration: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public final void showPendingMessage() {
        String message = getResources().getString(R.string.rdc_deposit_reg_pending);
        loadMessagePage(message);
        bottomBar.setVisibility(View.GONE);
    }

    public final void showDisabledMessage() {
        String message = getResources().getString(R.string.rdc_deposit_reg_disabled);
        loadMessagePage(message);
        bottomBar.setVisibility(View.GONE);
    }

    public final void showUnknownMessage() {
        String message = getResources().getString(R.string.rdc_deposit_reg_unknown);
        loadMessagePage(message);
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Shows the agreement page, and fetches the agreement HTML first only when the model does not
     * already hold it.
     */
    public final void showRegistrationForm() {
        // Agreement HTML the model already holds renders at once, with no dialog or request.
        if (depositModel.euaHtml != null) {
            String message = getResources().getString(R.string.rdc_deposit_registration);
            loadMessagePage(message);
            return;
        }

        progressDialog = new LoadingDialog(activity, null, getResources().getString(R.string.rdc_pleasewait), 0);
        progressDialog.show();

        // Success and error run the same update, so a page always appears; if euaHtml is still
        // null afterwards, loadMessagePage falls back to its empty or no-accounts body.
        NetworkQueue.getInstance().fetchEua(new NetworkQueue.OperationCallback() {
            public final Runnable updateUi = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    } catch (Exception e) {
                        // Failures while dismissing the dialog are ignored.
                    }

                    String message = getResources().getString(R.string.rdc_deposit_registration);
                    loadMessagePage(message);
                }
            };

            @Override
            public void onSuccess() {
                AppExecutors.getInstance().mainThread().execute(updateUi);
            }

            @Override
            public void onError(Exception e) {
                AppExecutors.getInstance().mainThread().execute(updateUi);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        activity = this;

        /* Ensure that our configuration is setup. */
        DepositModel.init(this);
        // Read only after init, so the rest of the screen works on the configured shared model.
        depositModel = DepositModel.getInstance();

        themeConfig = ThemeManager.getInstance();
        // Applied before setContentView so the inflated layout picks up the theme; a value of 0 or
        // less keeps the activity's own theme.
        if (themeConfig.themeResId > 0)
            setTheme(themeConfig.themeResId);

        setContentView(R.layout.rdc_activity_registration);
        bottomBar = findViewById(R.id.bottomBar);

        // The buttons are styled and wired only while acceptance is possible; for any other status
        // the bar is hidden and its buttons get no listeners.
        if (depositModel.registrationStatus == DepositModel.RDCRegistrationStatus.UNREGISTERED) {

            MaterialButton acceptBtn = findViewById(R.id.rdc_accept_agreement);
            MaterialButton declineBtn = findViewById(R.id.rdc_decline_agreement);

            bottomBar.setBackgroundColor(themeConfig.getBarBackgroundColor(this));
            acceptBtn.setTextColor(themeConfig.getButtonTextColor(this));
            declineBtn.setTextColor(themeConfig.getButtonTextColor(this));

            themeConfig.styleButton(this, acceptBtn, false);
            themeConfig.styleButton(this, declineBtn, false);

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startRegistration();
                }
            });

            declineBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining records the event and closes without contacting the server.
                    EventManager.broadcastUserEvent(EventManager.RDCUserEvents.viewTermsDecline);
                    finish();
                }
            });
        }
        else {
            bottomBar.setVisibility(View.GONE);
        }

        Toolbar toolBar = findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        DrawableUtils.styleToolbar(this, toolBar);

        activity.setTitle(getResources().getString(R.string.rdc_registration_title));
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);
        // Kept invisible until a load reaches 100 percent, while the progress bar shows how far it
        // has got.
        webView.setVisibility(View.INVISIBLE);

        WebSettings ws = webView.getSettings();
        // No cache, so each page is loaded fresh. JavaScript and DOM storage are on, so scripts in
        // the agreement HTML can run.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setDomStorageEnabled(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setBuiltInZoomControls(true);
        ws.setSupportZoom(true);
        ws.setJavaScriptEnabled(true);

        DrawableUtils.configureWebSettings(this, ws);

        webView.setWebChromeClient(new WebChromeClient() {

            // Remembers the previous report so the reveal below runs once per climb to 100, not on
            // every repeated 100: reports 40, 100, 100 reveal the page only once.
            public int lastprogress = 0;

            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                if (progress >= 100 && progress != lastprogress) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    // The title is the one loadMessagePage put in the head, so the action bar
                    // shows the current message.
                    String title = webView.getTitle();
                    if (title != null)
                        setTitle(title);
                }
                lastprogress = progress;
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            // Returning false lets the WebView follow links itself rather than handing them to
            // another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            // Two overloads: the request-based one is called on newer platform versions, the
            // description-based one on older ones. Each reports the failure in a short toast.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
                super.onReceivedError(view, request, error);
                Toast.makeText(activity, "Error Loading Registration: " + error.getDescription(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, "Error Loading Registration: " + description, Toast.LENGTH_SHORT).show();
            }
        });

        // REGISTERED also shows the agreement page, but its bottom bar was hidden above, so the
        // agreement cannot be accepted again from here.
        switch (depositModel.registrationStatus) {
            case UNREGISTERED:
                showRegistrationForm();
                break;
            case REGISTERED:
                showRegistrationForm();
                break;
            case PENDING:
                showPendingMessage();
                break;
            case DISABLED:
                showDisabledMessage();
                break;
            case UNKNOWN:
                showUnknownMessage();
                break;
            default:
                break;
        }
    }

    /**
     * Item id added in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    public static final int MENU_CLOSE = 1103;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The close item exists only while UNREGISTERED; after a PENDING result, startRegistration
        // calls invalidateOptionsMenu, so this runs again and leaves it out.
        if (depositModel.registrationStatus == DepositModel.RDCRegistrationStatus.UNREGISTERED) {

            MenuItem menuClose = menu.add(Menu.NONE, MENU_CLOSE, Menu.FIRST + 0, getResources().getString(R.string.rdc_close));

            // The icon is tinted with the theme foreground color when the theme asks for tinted
            // icons; otherwise the drawable is used as it is.
            if (themeConfig.useTintedIcons()) {
                int foreground = ThemeManager.getInstance().getForegroundColor(this);
                Drawable closeIcon = DrawableUtils.tintDrawable(this, R.drawable.rdc_close, foreground);
                menuClose.setIcon(closeIcon);
            } else {
                menuClose.setIcon(R.drawable.rdc_close);
            }

            menuClose.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        return (true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate and the close item both just finish the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case MENU_CLOSE:
                finish();
                break;
        }

        return (false);
    }
}
