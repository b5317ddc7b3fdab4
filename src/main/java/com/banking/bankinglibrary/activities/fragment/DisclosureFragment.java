/*
 * Shows one post-login disclosure (secondary terms, e-sign or TCPA) in a WebView and lets the user
 * accept or decline it. The condition type comes from the fragment arguments in onCreate, which
 * also sets the host title and the content URL; onCreateView then picks one of two layouts from
 * that type. onActivityCreated restores the accept flag, wires the buttons and the WebView, then
 * loads or restores the page. Each accept or confirmed decline sets disclosureStatus and sends a
 * request, and the reply, in onMessageReceived or handleErrorMessage, reads that flag to either
 * mark the condition HANDLED on the host or end the fragment. The event bus is registered only
 * between onResume and onPause, so the start-over confirmation is handled only while the fragment
 * is resumed.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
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
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.MultiButtonDialogFragment;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.events.DialogRejectionEvent;
import com.banking.bankinglibrary.model.JSON.userConfiguration.ProfileStatus;
import com.banking.bankinglibrary.model.beans.PostLoginCondition;
import com.banking.bankinglibrary.model.datacontainer.ColorContainer;
import com.banking.bankinglibrary.model.datacontainer.config.Disclosure;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.DisclosureStatusInfoObj;
import com.banking.bankinglibrary.model.request.beans.FiCustomerDisclosureInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import listeners.PostLoginConditionListener;
import postlogin.PostLoginTitleHost;

import org.greenrobot.eventbus.Subscribe;

import app.session.AppSession;

import accounts.notifications.DialogUtils;
import accounts.notifications.PlatformUtils;
import accounts.notifications.PostLoginUtils;

import analytics.AnalyticsTracker;

import java.net.URL;

/**
 * Shows a disclosure in a web view and lets the user accept or decline it.
 */
public class DisclosureFragment extends BankingBaseFragment {
    /**
     * Bundle key for the accept flag; onActivityCreated reads it back so a reply that arrives
     * after recreation still takes the right branch.
     */
    private static final String DISCLOSURE_STATUS_KEY = "disclosure_status";
    public PostLoginCondition.PostLoginConditionType postLoginConditionType;
    /**
     * True after an accept and false after a confirmed decline. It is set before each request is
     * sent and read when the reply arrives; both complete methods clear it again.
     */
    public boolean disclosureStatus;
    public WebView webView;
    public ImageView refreshButton;

    /**
     * Assigned only in onCreate, and only when the host activity is a PostLoginTitleHost with a
     * matching condition type; otherwise it stays null until loadDisclosureContent checks it.
     */
    public URL disclosureUrl;


    /**
     * Static forwarders let the anonymous dialog listeners and the inner WebViewClient reach
     * fragment members. This one stores the flag and returns the same value it stored.
     */
    public static boolean setDisclosureStatus(DisclosureFragment disclosureFragment, boolean status) {
        disclosureFragment.disclosureStatus = status;
        return status;
    }

    public static void sendDisclosure(DisclosureFragment disclosureFragment, String status) {
        disclosureFragment.sendFiCustomerDisclosure(status);
    }

    public static PostLoginCondition.PostLoginConditionType getPostLoginConditionType(DisclosureFragment disclosureFragment) {
        return disclosureFragment.postLoginConditionType;
    }

    public static void sendDisclosureStatusFromFragment(DisclosureFragment disclosureFragment, ProfileStatus.ProfileStatusType profileStatusTypeType) {
        disclosureFragment.sendDisclosureStatus(profileStatusTypeType);
    }

    /**
     * Forwards the flag straight to restartSession; the sorry dialog passes false before finishing
     * the fragment, as dismissDisclosure does.
     */
    public static void setBusy(DisclosureFragment disclosureFragment, boolean b) {
        disclosureFragment.restartSession(b);
    }

    public static void dismissDisclosureFromSsl(DisclosureFragment disclosureFragment) {
        disclosureFragment.dismissDisclosure();
    }


    @Override
    public void onMessageReceived(final Message msg) {
        // Replies whose arg1 equals 2002 are dispatched on the request id in arg2; every other
        // reply clears pending state and goes to the base class.
        if (msg.arg1 == 2002) {
            switch (msg.arg2) {
                // Disclosure status request (e-sign / TCPA).
                case BaseRequestCreator.REQUEST_DISCLOSURE_STATUS:
                    // Pending state is cleared before branching. For example, accepting e-sign
                    // sets the flag to true, so the reply calls completeEsignOrTcpa(E_SIGN); after
                    // a confirmed decline the flag is false and the same reply dismisses the
                    // fragment.
                    clearPendingState();
                    if (disclosureStatus) {
                        completeEsignOrTcpa(postLoginConditionType);
                    } else {
                        dismissDisclosure();
                    }
                    break;
                // Customer disclosure request (terms and conditions).
                case BaseRequestCreator.REQUEST_FICUSTOMER_DISCLOSURE:
                    clearPendingState();
                    if (disclosureStatus) {
                        // The flag is true only after terms_accept, so an accepted reply marks
                        // SECONDARY_DISCLOSURE handled, while a reply to a reject ends the
                        // fragment.
                        completeSecondaryDisclosure();
                    } else {
                        dismissDisclosure();
                    }
                    break;
                default:
                    // Replies to other request ids only clear pending state and leave the screen
                    // as it is.
                    clearPendingState();
                    break;
            }
        } else {
            clearPendingState();
            super.onMessageReceived(msg);
        }
    }

    // UI controls.
    public Dialog createSorryDialog(final int msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                PlatformUtils.identityContext(getActivity()));
        alertDialogBuilder
                .setMessage(Utils.getStringResource(msg))
                .setTitle(Utils.getStringResource(R.string.AlertTitle_Sorry))
                .setPositiveButton(R.string.AlertButton_OK,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                setBusy(DisclosureFragment.this, false);
                                finishFragment();
                            }
                        });
        Dialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Confirms a decline of the secondary terms. Yes clears the flag before sending
     * REJECT_DISCLOSURE, so the reply takes the dismiss path. No only clears pending state and
     * keeps the page open.
     */
    public Dialog createRejectConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                PlatformUtils.identityContext(getActivity()));
        alertDialogBuilder
                .setMessage(
                        Utils.getStringResource(R.string.terms_and_conditions_reject_msg))
                .setTitle(Utils.getStringResource(R.string.AlertTitle_Confirmation))
                .setPositiveButton(R.string.AlertButton_Yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                setDisclosureStatus(DisclosureFragment.this, false);
                                sendDisclosure(DisclosureFragment.this, FiCustomerDisclosureInfoObj.REJECT_DISCLOSURE);
                            }
                        })
                .setNegativeButton(R.string.AlertButton_No,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                clearPendingState();
                            }
                        });
        return alertDialogBuilder.create();
    }

    /**
     * Confirms a decline of e-sign or TCPA. The analytics event passed in is tracked only when the
     * user confirms. The status request then reports the flag as false.
     */
    public Dialog createDeclineConfirmDialog(final int messageId,
                                             final IfsAppEvent event) {
        String message = Utils.getStringResource(messageId);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                PlatformUtils.identityContext(getActivity()));
        alertDialogBuilder
                .setMessage(message)
                .setTitle(Utils.getStringResource(R.string.AlertTitle_Confirmation))
                .setPositiveButton(R.string.Btn_decline_text,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                setDisclosureStatus(DisclosureFragment.this, false);

                                AnalyticsTracker.trackEvent(event);

                                // For condition types other than E_SIGN and TCPA, the flag is
                                // cleared and the event tracked, but no request is sent, so no
                                // reply follows.
                                if (PostLoginCondition.PostLoginConditionType.E_SIGN == getPostLoginConditionType(DisclosureFragment.this)) {
                                    sendDisclosureStatusFromFragment(DisclosureFragment.this, ProfileStatus.ProfileStatusType.ESIGN);
                                } else if (PostLoginCondition.PostLoginConditionType.TCPA == getPostLoginConditionType(DisclosureFragment.this)) {
                                    sendDisclosureStatusFromFragment(DisclosureFragment.this, ProfileStatus.ProfileStatusType.TCPA);
                                }

                            }
                        })
                .setNegativeButton(R.string.Btn_dismiss_text,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                clearPendingState();
                            }
                        });
        return alertDialogBuilder.create();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initViews() {
        webView = (WebView) findViewInLayout(R.id.sso_browser);
        Button dcclineButton;
        Button acceptButton;
        if (PostLoginCondition.PostLoginConditionType.SECONDARY_DISCLOSURE == postLoginConditionType) {
            dcclineButton = (Button) findViewInLayout(R.id.terms_decline);
            acceptButton = (Button) findViewInLayout(R.id.terms_accept);
            refreshButton = (ImageView) findViewInLayout(R.id.sso_browser_refresh);
            refreshButton.setOnClickListener(this);
            updateRefreshIcon();
        } else {
            dcclineButton = (Button) findViewInLayout(R.id.disclosure_decline);
            acceptButton = (Button) findViewInLayout(R.id.disclosure_accept);
        }
        // The fragment is the listener for both buttons, and onClick tells them apart by view id,
        // so the ids from both layouts must stay distinct.
        dcclineButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);


        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        // Installs the client that shows the progress dialog, detects 404 pages and handles SSL
        // errors. loadDisclosureContent installs a fresh client again before a fresh load.
        webView.setWebViewClient(new DisclosureWebViewClient());

        webView.setWebChromeClient(new WebChromeClient());

        // The page stays hidden until loadDisclosureContent starts loading a valid URL or restores a saved page.
        webView.setVisibility(View.GONE);
    }

    /**
     * Requires initViews to have run first, since it uses webView. With a saved bundle it only
     * restores the WebView's state and shows it when restoreState returns non-null; otherwise the
     * view stays hidden and nothing reloads. Without a bundle it loads disclosureUrl when
     * Utils.isValidUrl accepts it, and records an analytics state only for E_SIGN and TCPA.
     */
    public final void loadDisclosureContent(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (webView.restoreState(savedInstanceState) != null) {
                webView.setVisibility(View.VISIBLE);
            }
        } else {
            webView.setWebViewClient(new DisclosureWebViewClient());

            webView.setWebChromeClient(new WebChromeClient());
            if (Utils.isValidUrl(disclosureUrl)) {
                webView.loadUrl(disclosureUrl.toString());
                webView.setVisibility(View.VISIBLE);
                if (PostLoginCondition.PostLoginConditionType.E_SIGN == postLoginConditionType) {
                    AnalyticsTracker.trackState(IfsAppState.TRACK_ESIGN_DISCLOSURE);
                } else if (PostLoginCondition.PostLoginConditionType.TCPA == postLoginConditionType) {
                    AnalyticsTracker.trackState(IfsAppState.TRACK_TCPA_DISCLOSURE);
                }
            } else {
                // A rejected URL shows a sorry dialog whose OK ends the fragment. Any other
                // condition type shows nothing and leaves the page hidden.
                if (PostLoginCondition.PostLoginConditionType.SECONDARY_DISCLOSURE == postLoginConditionType) {
                    createSorryDialog(R.string.terms_and_conditions_empty_url_msg).show();
                } else if (PostLoginCondition.PostLoginConditionType.E_SIGN == postLoginConditionType) {
                    createSorryDialog(R.string.esign_empty_url_msg).show();
                } else if (PostLoginCondition.PostLoginConditionType.TCPA == postLoginConditionType) {
                    createSorryDialog(R.string.tcpa_empty_url_msg).show();
                }
            }
        }
    }

    /**
     * Common exit used by declined replies, SSL errors and the start-over confirmation. It passes
     * false to restartSession and then finishes the fragment.
     */
    public final void dismissDisclosure() {
        restartSession(false);
        finishFragment();
    }


    // ///////////////////////////////////////////////////////////////////////
    // /////////////////// INHERITED Implementations /////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is restored before the views are built and content is loaded, so replies that
        // arrive after recreation see the value saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            disclosureStatus = savedInstanceState.getBoolean(DISCLOSURE_STATUS_KEY);
        }
        initViews();
        loadDisclosureContent(savedInstanceState);
    }

    @Override
    public void onClick(android.view.View view) {
        // Ids from both layouts are handled here. Accept buttons set the flag to true before
        // sending, so the reply completes the condition. Decline buttons only open a confirmation
        // dialog, and the dialog sends the request.
        int clicked = view.getId();
        if (clicked == R.id.terms_accept) {
            disclosureStatus = true;
            sendFiCustomerDisclosure(FiCustomerDisclosureInfoObj.ACCEPT_DISCLOSURE);
        } else if (clicked == R.id.terms_decline) {
            Dialog termsRejectDialog = createRejectConfirmDialog();
            termsRejectDialog.show();
        } else if (clicked == R.id.sso_browser_refresh) {
            // The null check covers a click before initViews has assigned the WebView.
            if (webView != null)
                webView.reload();
        } else if (clicked == R.id.disclosure_accept) {
            // For condition types other than E_SIGN and TCPA, the flag is set but nothing is sent.
            disclosureStatus = true;
            if (PostLoginCondition.PostLoginConditionType.E_SIGN == postLoginConditionType) {
                sendDisclosureStatus(ProfileStatus.ProfileStatusType.ESIGN);
            } else if (PostLoginCondition.PostLoginConditionType.TCPA == postLoginConditionType) {
                sendDisclosureStatus(ProfileStatus.ProfileStatusType.TCPA);
            }
        } else if (clicked == R.id.disclosure_decline) {
            if (PostLoginCondition.PostLoginConditionType.E_SIGN == postLoginConditionType) {
                createDeclineConfirmDialog(R.string.esign_reject_msg, IfsAppEvent.ESIGN_DISCLOSURE_DECLINED).show();
            } else if (PostLoginCondition.PostLoginConditionType.TCPA == postLoginConditionType) {
                createDeclineConfirmDialog(R.string.tcpa_reject_msg, IfsAppEvent.TCPA_DISCLOSURE_DECLINED).show();
            }
        } else {
            // Any other view id goes to the base class handler.
            super.onClick(view);
        }
    }


    /**
     * Posted by the confirm button of the start-over dialog. It is received only while the
     * fragment is registered on the bus, between onResume and onPause.
     */
    @Subscribe
    public void onConfirmationEvent(final DialogConfirmationEvent dialogConfirmationEvent) {
        dismissDisclosure();
    }

    /**
     * The cancel choice of the start-over dialog only closes that dialog, so the disclosure stays
     * on screen.
     */
    @Subscribe
    public void onRejectionEvent(final DialogRejectionEvent dialogRejectionEvent) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the type stays null: each type comparison then fails, the standard
        // layout is used, and no URL is set.
        Bundle args = getArguments();
        if (args != null) {
            postLoginConditionType = (PostLoginCondition.PostLoginConditionType) args.getSerializable("POST_LOGIN_CONDITION_TYPE");
        }
        // The title and URL are set only when the host implements PostLoginTitleHost. A different
        // host leaves disclosureUrl null, which later leads to the sorry dialog or to no content.
        if (getActivity() instanceof PostLoginTitleHost) {
            ((PostLoginTitleHost) getActivity()).setPostLoginTitle(PostLoginUtils.getConditionTitle(postLoginConditionType));
            if (PostLoginCondition.PostLoginConditionType.SECONDARY_DISCLOSURE == postLoginConditionType) {
                disclosureUrl = PostLoginUtils.getSecondaryDisclosureUrl();
            } else if (PostLoginCondition.PostLoginConditionType.E_SIGN == postLoginConditionType) {
                disclosureUrl = PostLoginUtils.getRemedyUrl(ProfileStatus.ProfileStatusType.ESIGN, ProfileStatus.Remedy.RemedyType.CONTENT_URL);
            } else if (PostLoginCondition.PostLoginConditionType.TCPA == postLoginConditionType) {
                disclosureUrl = PostLoginUtils.getRemedyUrl(ProfileStatus.ProfileStatusType.TCPA, ProfileStatus.Remedy.RemedyType.CONTENT_URL);
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The secondary layout carries the terms buttons and the refresh icon; every other type
        // uses the standard layout with the disclosure buttons.
        if (PostLoginCondition.PostLoginConditionType.SECONDARY_DISCLOSURE == postLoginConditionType) {
            rootView = inflaterWithFactory(inflater).inflate(
                    R.layout.terms_conditions_layout, container, false);
        } else {
            rootView = inflaterWithFactory(inflater).inflate(R.layout.standard_disclosure_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so bus events are never
        // delivered to a paused fragment.
        Utils.getEventBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.getEventBus().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Assumes initViews has already set webView. The WebView history is saved next to the
        // flag, and loadDisclosureContent restores it in place of a fresh load.
        webView.saveState(outState);
        outState.putBoolean(DISCLOSURE_STATUS_KEY, disclosureStatus);
        // The flag is also stored under this second key; only DISCLOSURE_STATUS_KEY is read back
        // in this class.
        outState.putBoolean("DISCLOSURES_LOADING_STATUS", disclosureStatus);
    }

    @Override
    public void handleErrorMessage(final Message msg) {
        // A failed terms request still completes the secondary disclosure when the user had
        // accepted. After a reject it is ignored, and it does not reach the base handler. Other
        // failures use the base handling.
        AppSession.getInstance().getError(msg.arg2);
        switch (msg.arg2) {
            case BaseRequestCreator.REQUEST_FICUSTOMER_DISCLOSURE:
                if (disclosureStatus)
                    completeSecondaryDisclosure();
                break;
            default:
                super.handleErrorMessage(msg);
                break;
        }
    }

    /**
     * Clears the flag first, so any later reply for the same request takes the dismiss path. The
     * host is updated only when it is a PostLoginConditionListener.
     */
    public final void completeSecondaryDisclosure() {
        disclosureStatus = false;
        if (getActivity() instanceof PostLoginConditionListener)
            ((PostLoginConditionListener) getActivity()).updateConditionStatus(PostLoginCondition.PostLoginConditionType.SECONDARY_DISCLOSURE, PostLoginCondition.PostLoginConditionStatus.HANDLED);
    }

    /**
     * The parameter shadows the field of the same name. The _NEW variants are tracked in analytics
     * like E_SIGN and TCPA and are passed to the host unchanged. As in
     * completeSecondaryDisclosure, the flag is cleared first.
     */
    public final void completeEsignOrTcpa(PostLoginCondition.PostLoginConditionType postLoginConditionType) {
        disclosureStatus = false;
        if (PostLoginCondition.PostLoginConditionType.E_SIGN == postLoginConditionType || PostLoginCondition.PostLoginConditionType.E_SIGN_NEW == postLoginConditionType) {
            AnalyticsTracker.trackEvent(IfsAppEvent.ESIGN_DISCLOSURE_SUCCESS);
        } else if (PostLoginCondition.PostLoginConditionType.TCPA == postLoginConditionType || PostLoginCondition.PostLoginConditionType.TCPA_NEW == postLoginConditionType) {
            AnalyticsTracker.trackEvent(IfsAppEvent.TCPA_DISCLOSURE_ACCEPT);
        }
        if (getActivity() instanceof PostLoginConditionListener) {
            ((PostLoginConditionListener) getActivity()).updateConditionStatus(postLoginConditionType, PostLoginCondition.PostLoginConditionStatus.HANDLED);
        }

    }

    @Override
    public boolean handleBackAction() {
        // The back action never leaves directly. It opens the start-over confirmation and reports
        // the action as consumed.
        showStartOverDialog();
        return true;
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed the same way here; other keys fall through to the base class.
                showStartOverDialog();
                return true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    /**
     * Confirm posts a DialogConfirmationEvent, which onConfirmationEvent turns into
     * dismissDisclosure. Cancel posts a DialogRejectionEvent, whose handler does nothing. The
     * class name is used as the fragment tag.
     */
    public void showStartOverDialog() {
        DialogFragment areYouSure = MultiButtonDialogFragment.newInstanceWithEvents(Utils
                        .getStringResource(R.string.AlertTitle_Are_you),
                Utils.getStringResource(R.string.mfa_start_over_msg),
                Utils.getStringResource(R.string.mfa_start_over),
                new DialogConfirmationEvent(),
                Utils.getStringResource(R.string.ActionSheetButton_Cancel),
                new DialogRejectionEvent());
        areYouSure.setCancelable(true);
        areYouSure.show(getFragmentManager(), getClass().getName());
    }

    /**
     * A non-static inner class, so it can call fragment methods and build the fragment's dialogs.
     */
    public class DisclosureWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // The handler is not told to proceed here. The alert's only button closes the alert
            // and ends the disclosure through dismissDisclosure.
            Utils.logDebug("DisclosureFragment",
                    "DisclosureFragment   Cert Warning");
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dismissDisclosureFromSsl(DisclosureFragment.this);
                }
            };
            DialogUtils.showAlertWithListener(getActivity(),
                    R.string.AlertTitle_Sorry,
                    R.string.AlertMessage_SSOCertError,
                    listener);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Dialog 102 is shown in onPageStarted and dismissed here, so it spans each page load,
            // including reloads from the refresh button.
            dismissDialogById(102);
            Utils.logDebug("DisclosureFragment", "onPageFinished " +
                    url + "    view.getTitle():" + view.getTitle());
            // A not-found page is detected only by its title containing "404". It then gets the
            // same sorry dialog as a missing URL for that condition type.
            if (view.getTitle() != null && view.getTitle().contains("404")) {
                Utils.logDebug("DisclosureFragment", "onPageFinished 404 Not Found");
                if (PostLoginCondition.PostLoginConditionType.SECONDARY_DISCLOSURE == getPostLoginConditionType(DisclosureFragment.this)) {
                    createSorryDialog(R.string.terms_and_conditions_empty_url_msg).show();
                } else if (PostLoginCondition.PostLoginConditionType.E_SIGN == getPostLoginConditionType(DisclosureFragment.this)) {
                    createSorryDialog(R.string.esign_empty_url_msg).show();
                } else if (PostLoginCondition.PostLoginConditionType.TCPA == getPostLoginConditionType(DisclosureFragment.this)) {
                    createSorryDialog(R.string.tcpa_empty_url_msg).show();
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Utils.logDebug("DisclosureFragment", "onPageStarted " +
                    url + "    view.getTitle():" + view.getTitle());
            showDialogById(102);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Utils.logDebug("DisclosureFragment", "onReceivedError => " + description + errorCode + failingUrl);
            // Any load error shows the same per-type sorry dialog, whose OK ends the fragment.
            if (PostLoginCondition.PostLoginConditionType.SECONDARY_DISCLOSURE == getPostLoginConditionType(DisclosureFragment.this)) {
                createSorryDialog(R.string.terms_and_conditions_empty_url_msg).show();
            } else if (PostLoginCondition.PostLoginConditionType.E_SIGN == getPostLoginConditionType(DisclosureFragment.this)) {
                createSorryDialog(R.string.esign_empty_url_msg).show();
            } else if (PostLoginCondition.PostLoginConditionType.TCPA == getPostLoginConditionType(DisclosureFragment.this)) {
                createSorryDialog(R.string.tcpa_empty_url_msg).show();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Utils.logDebug("DisclosureFragment", "shouldOverrideUrlLoading " + url);
            // Returning false lets the WebView follow each link itself.
            return false;
        }
    }


    /**
     * The current flag goes into the request, so callers set disclosureStatus first. When no
     * Disclosure is configured for the status type, nothing is sent and no reply follows.
     */
    public final void sendDisclosureStatus(ProfileStatus.ProfileStatusType profileStatusType) {
        Disclosure disclosure = PostLoginUtils.getDisclosureForStatus(profileStatusType);
        if (null != disclosure) {
            DisclosureStatusInfoObj disclosureStatusInfoObj = new DisclosureStatusInfoObj(disclosure, disclosureStatus);
            sendRequestWithDelay(disclosureStatusInfoObj);
        }
    }

    /**
     * The request is always built, but it is sent only when the session has a default product
     * guid. With a null guid, no reply arrives and the flag stays set.
     */
    public final void sendFiCustomerDisclosure(final String disclosureResult) {
        String fiCustomerId = AppSession.getInstance().getDefaultProductGuid();
        FiCustomerDisclosureInfoObj fiCustomerDisclosureInfo = new FiCustomerDisclosureInfoObj();
        fiCustomerDisclosureInfo.setFIID(Utils.getStringResource(R.string.fiid));
        fiCustomerDisclosureInfo.setFICustomerId(fiCustomerId);
        fiCustomerDisclosureInfo.setDisclosure(disclosureResult);

        if (fiCustomerId != null) {
            Utils.logDebug("DisclosureFragment", "sendFICustomerDisclosure " + disclosureResult);
            sendRequestWithDelay(fiCustomerDisclosureInfo);
        }
    }

    /**
     * Reads refreshButton, so it may run only after initViews has assigned it on the secondary
     * layout.
     */
    public final void updateRefreshIcon() {

        if (ColorContainer.getInstance().assetIsLight()) {
            refreshButton.setImageResource(R.drawable.sso_navigation_light_refresh);
        } else {
            refreshButton.setImageResource(R.drawable.sso_navigation_dark_refresh);
        }

    }
}
