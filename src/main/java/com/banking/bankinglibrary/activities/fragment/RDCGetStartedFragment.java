/*
 * Drives the remote deposit entry screen. It asks the server for the user's registration state,
 * reads the answer from session data containers and picks one of several panels inside a single
 * layout. An OK status hands off to DepositCheckActivity and closes the host. A not-registered
 * status shows terms with Accept and Decline, and Accept sends a follow-up request. Pending,
 * disabled and error statuses show a message web view, and a failed request shows a network error
 * panel. currentLayout, requestType and the flag fields are the shared state: they are saved in
 * onSaveInstanceState, read back in restoreLayoutState and rendered by updateView.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.DepositCheckActivity;
import com.banking.bankinglibrary.controller.BankingBaseFragment2;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCAcceptRegistrationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCRegistrationDataContainer;
import com.banking.bankinglibrary.model.request.beans.RDCAcceptRegistrationInfoObj;
import com.banking.bankinglibrary.model.request.beans.RDCRegistrationInfoObj;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.VertifyHardErrors;

import app.config.FiConfigs;
import app.session.AppSession;

import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;
import accounts.notifications.PreferencesHelper;

public class RDCGetStartedFragment extends BankingBaseFragment2 {

    /**
     * Panel codes held in currentLayout and dispatched by updateView; 0 and -1 match none of them,
     * so updateView then leaves every panel hidden.
     */
    private static final int CALL_LAYOUT = 1;
    private static final int WEBVIEW_FULLSCREEN_LAYOUT = 2;
    private static final int NOTREGISTERED_LAYOUT = 3;
    private static final int STATUS_MESSAGE_LAYOUT = 4;

    /**
     * -1 until a status, the host intent or an error picks a panel; saved and restored across
     * recreation.
     */
    public int currentLayout = -1;
    /**
     * 1001 while the registration lookup is in flight, 1002 while the acceptance request is in
     * flight, and -1 once a response or error has been handled; loadRegistrationData uses it to
     * choose which session container to read.
     */
    public int requestType = -1;
    public boolean userRegistered = false;
    /**
     * Set by shouldShowError; once true, onActivityCreated forces CALL_LAYOUT after recreation so
     * the error panel survives rotation.
     */
    public boolean errorResponseReceived = false;
    /**
     * True after the acceptance response has been read; after recreation it decides whether
     * registrationData comes from the acceptance container or the registration container.
     */
    public boolean tocAccepted = false;

    /**
     * Holds whichever container loadRegistrationData or a restore selected; its status picks the
     * panel and its XHTML fills the web views.
     */
    public RDCAcceptRegistrationDataContainer registrationData;

    /**
     * Looked up by initViews; updateView dereferences all three, so initViews must run before
     * anything renders.
     */
    public View notRegisteredLayout;
    public View webviewLayout;
    public View errorLayout;

    /**
     * Call button of the phone dialog: closes it, then checks telephony and permission before
     * dialing.
     */
    private void onCallConfirmed(DialogInterface dialogInterface, int which) {
        dismissActiveDialog();
        checkCallPermissionAndCall();
    }

    private void onWarningOkClicked(DialogInterface dialogInterface, int which) {
        dismissActiveDialog();
    }

    /**
     * Contact button of the warning dialog replaces it with the call dialog, id 115, built by
     * createCallDialog.
     */
    private void onContactClicked(DialogInterface dialogInterface, int which) {
        dismissActiveDialog();
        showDialogById(115);
    }

    /**
     * Decline on the terms panel opens the warning dialog, id 104.
     */
    private void onDeclineClicked(View v) {
        showDialogById(104);
    }

    /**
     * Accept sends the acceptance request carrying the session's RDC session id; requestType is
     * set to 1002 first so that loadRegistrationData later reads the acceptance container.
     */
    private void onAcceptClicked(View v) {
        requestType = 1002;
        RDCAcceptRegistrationInfoObj acceptRequest = new RDCAcceptRegistrationInfoObj();
        acceptRequest.setRDCSessionId(AppSession.getInstance().getRdcSessionId());
        sendRequest(acceptRequest);
    }

    private void onCancelClicked(DialogInterface dialogInterface, int which) {
        dismissActiveDialog();
    }

    private void onCallDeclined(DialogInterface dialogInterface, int which) {
        dismissActiveDialog();
    }

    /**
     * Dials the configured number with no further checks; reached from the permission flow.
     */
    public final void callPhoneNumber() {
        String phoneNumber = FiConfigs.getConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber();
        Utils.callPhone(phoneNumber);
    }

    /**
     * Does nothing when no number is configured or the device lacks telephony. Otherwise it either
     * dials at once or asks for CALL_PHONE with request code 5, whose answer arrives in
     * onRequestPermissionsResult.
     */
    public final void checkCallPermissionAndCall() {
        String phoneNumber = FiConfigs.getConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber) || !PlatformUtils.hasTelephony()) {
            return;
        }
        if (PermissionUtils.isPermissionRequestPending() || !PermissionUtils.hasPermission(getContext(), "android.permission.CALL_PHONE")) {
            callPhoneNumber();
        } else {
            PermissionUtils.requestPermissionFromFragment(this, "android.permission.CALL_PHONE", 5);
        }
    }

    /**
     * Reads the keys written by onSaveInstanceState; the key strings must stay identical in both
     * methods.
     */
    public void restoreLayoutState(Bundle savedInstanceState) {
        currentLayout = savedInstanceState.getInt("CURRENT_LAYOUT");
        requestType = savedInstanceState.getInt("CURRENT_REQUEST_TYPE");
        userRegistered = savedInstanceState.getBoolean("IS_USER_REGISTERED");
        errorResponseReceived = savedInstanceState.getBoolean("IS_ERROR_RESPONSE_RECEIVED");
        tocAccepted = savedInstanceState.getBoolean("IS_USER_TOC_ACCEPTED");
    }

    /**
     * Chooses the container by requestType: 1001 reads the registration result, while any other
     * value reads the acceptance result and marks the terms as accepted. Status strings compare
     * case-insensitively, and an unrecognised status leaves currentLayout unchanged.
     */
    public final void loadRegistrationData() {
        if (requestType == 1001) {
            RDCRegistrationDataContainer registrationContainer = AppSession.getInstance().getDataContainer(RDCRegistrationDataContainer.class.getName());
            this.registrationData = registrationContainer;
            if (registrationContainer != null) {
                String library = registrationContainer.getLibrary();
                // A non-empty library value turns auto capture off only for MANUAL in any case, so
                // "manual" gives false and "auto" gives true; a null or empty value leaves the
                // setting untouched.
                if (library != null && library.length() > 0) {
                    setAutoCaptureEnabled(!library.equalsIgnoreCase("MANUAL"));
                }
            }
        } else {
            registrationData = AppSession.getInstance().getDataContainer(RDCAcceptRegistrationDataContainer.class.getName());
            tocAccepted = true;
        }
        if (registrationData != null) {
            if ("OK".equalsIgnoreCase(registrationData.getRegistrationStatus())) {
                // OK goes straight to the deposit flow, because updateView then starts
                // DepositCheckActivity and finishes this host.
                currentLayout = WEBVIEW_FULLSCREEN_LAYOUT;
            } else if ("NOT_REGISTERED".equalsIgnoreCase(registrationData.getRegistrationStatus())) {
                currentLayout = NOTREGISTERED_LAYOUT;
            } else if ("PENDING".equalsIgnoreCase(registrationData.getRegistrationStatus())) {
                currentLayout = STATUS_MESSAGE_LAYOUT;
            } else if ("DISABLED".equalsIgnoreCase(registrationData.getRegistrationStatus())) {
                currentLayout = STATUS_MESSAGE_LAYOUT;
            } else if ("ERROR".equalsIgnoreCase(registrationData.getRegistrationStatus())) {
                currentLayout = STATUS_MESSAGE_LAYOUT;
            }
        } else {
            // With no container in the session, auto capture is switched on and layout 0 makes
            // updateView hide every panel.
            setAutoCaptureEnabled(true);
            currentLayout = 0;
        }
        updateView();
        // Has an effect only when an error was recorded and the layout is CALL_LAYOUT.
        showNetworkError();
    }

    /**
     * Hides all three panels first so that at most one is visible after any transition, then shows
     * the panel for currentLayout. STATUS_MESSAGE_LAYOUT reuses the message web view panel.
     */
    public final void updateView() {
        errorLayout.setVisibility(View.GONE);
        webviewLayout.setVisibility(View.GONE);
        notRegisteredLayout.setVisibility(View.GONE);
        if (currentLayout == CALL_LAYOUT) {
            showNetworkError();
        } else if (currentLayout == WEBVIEW_FULLSCREEN_LAYOUT) {
            openDepositCheck();
        } else if (currentLayout == NOTREGISTERED_LAYOUT) {
            showTocLayout();
        } else if (currentLayout == STATUS_MESSAGE_LAYOUT) {
            showWebviewLayout();
        }
    }

    /**
     * Forwards the bottom-navigation flag only when the host intent carries it as true. SINGLE_TOP
     * with REORDER_TO_FRONT brings an existing DepositCheckActivity forward instead of stacking
     * another one, and the host is then finished so Back does not return here.
     */
    public final void openDepositCheck() {
        boolean isBottomNavigationMenuItem = false;
        Intent intent = requireActivity().getIntent();
        if (intent != null && intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false)) {
            isBottomNavigationMenuItem = true;
        }
        Intent depositCheckIntent = new Intent(getHostActivity(), DepositCheckActivity.class);
        depositCheckIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (isBottomNavigationMenuItem) {
            depositCheckIntent.putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", isBottomNavigationMenuItem);
        }
        startActivity(depositCheckIntent);
        finishActivity();
    }

    /**
     * Returns silently without data, leaving the panel hidden. The XHTML is passed with base64
     * encoding, so the container must hold it base64-encoded.
     */
    public final void showTocLayout() {
        if (registrationData == null) {
            return;
        }
        notRegisteredLayout.setVisibility(View.VISIBLE);
        String xHTML = registrationData.getXHTML();
        WebView webView = findView(R.id.ifs_webview1);
        webView.loadData(xHTML, "text/html; charset=utf-8", "base64");
        ((Button) findView(R.id.Btn_decline)).setOnClickListener(view -> onDeclineClicked(view));
        ((Button) findView(R.id.Btn_accept)).setOnClickListener(view -> onAcceptClicked(view));
    }

    /**
     * Used for the pending, disabled and error statuses, with the same base64 handling as
     * showTocLayout but in the message web view.
     */
    public final void showWebviewLayout() {
        if (registrationData == null) {
            return;
        }
        webviewLayout.setVisibility(View.VISIBLE);
        String xHTML = registrationData.getXHTML();
        WebView webView = findView(R.id.ifs_webview);
        webView.loadData(xHTML, "text/html; charset=utf-8", "base64");
    }

    /**
     * Fills the two text lines of the error panel; both conditions are required, so CALL_LAYOUT
     * without a recorded error shows nothing.
     */
    public final void showNetworkError() {
        if (errorResponseReceived && currentLayout == CALL_LAYOUT) {
            errorLayout.setVisibility(View.VISIBLE);
            TextView lineOne = findView(R.id.no_data_line_1);
            TextView lineTwo = findView(R.id.no_data_line_2);
            lineOne.setText(Utils.getString(R.string.no_data_try_again_title));
            lineTwo.setText(Utils.getString(R.string.no_data_network_error));
        }
    }

    @Override
    public void handleErrorMessage(Message message) {
        // For error code 2008 the screen switches to the error panel and any open dialog closes;
        // every error, this one included, is still passed to the parent handler.
        if (message.arg1 == 2008) {
            shouldShowError();
            dismissActiveDialog();
        }
        super.handleErrorMessage(message);
    }

    /**
     * Clears the in-flight request, records the error and renders CALL_LAYOUT; returning true
     * tells the caller that the error is to be shown.
     */
    @Override
    public boolean shouldShowError() {
        requestType = -1;
        errorResponseReceived = true;
        currentLayout = CALL_LAYOUT;
        updateView();
        return true;
    }

    @Override
    public void logoutAndRestart() {
        onBeforeLogout();
        super.logoutAndRestart();
    }

    @Override
    public void onNotificationPending() {
        PreferencesHelper.putBoolean("updateAcc", false);
        loadRegistrationData();
        requestType = -1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        VertifyHardErrors.loadUserMessages(getHostActivity());

        // Must run here because updateView dereferences the panels it looks up.
        initViews();
        if (savedInstanceState == null) {
            if (getHostIntent().hasExtra("KEY_USER_REGISTERED") && getHostIntent().getBooleanExtra("KEY_USER_REGISTERED", false)) {
                currentLayout = WEBVIEW_FULLSCREEN_LAYOUT;
            } else {
                requestType = 1001;
                sendRequest(new RDCRegistrationInfoObj());
            }
        } else {
            restoreLayoutState(savedInstanceState);
            if (userRegistered) {
                currentLayout = WEBVIEW_FULLSCREEN_LAYOUT;
            } else if (!tocAccepted) {
                registrationData = (RDCRegistrationDataContainer) AppSession.getInstance().getDataContainer(RDCRegistrationDataContainer.class.getName());
            } else {
                registrationData = AppSession.getInstance().getDataContainer(RDCAcceptRegistrationDataContainer.class.getName());
            }
        }
        // A recorded error overrides whatever layout was chosen above.
        if (errorResponseReceived) {
            currentLayout = CALL_LAYOUT;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates a shell whose panels initViews later hides; the view is kept in the inherited
        // rootView field.
        View inflate = inflater.inflate(R.layout.rdc_getstarted_empty_layout, container, false);
        rootView = inflate;
        return inflate;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 5, used by checkCallPermissionAndCall, is handled. The pending flag is
        // cleared whatever the outcome; a grant dials at once and a refusal shows an explanation
        // dialog.
        if (requestCode == 5) {
            PermissionUtils.setPermissionRequestPending(false);
            if (PermissionUtils.allGranted(grantResults)) {
                callPhoneNumber();
                return;
            }
            PermissionUtils.showPermissionDeniedDialog(getActivity(), R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("CURRENT_LAYOUT", currentLayout);
        savedInstanceState.putInt("CURRENT_REQUEST_TYPE", requestType);
        savedInstanceState.putBoolean("IS_USER_REGISTERED", userRegistered);
        savedInstanceState.putBoolean("IS_ERROR_RESPONSE_RECEIVED", errorResponseReceived);
        savedInstanceState.putBoolean("IS_USER_TOC_ACCEPTED", tocAccepted);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Renders the panel chosen in onActivityCreated, including the hand-off for a user already
        // registered.
        updateView();
    }

    @Override
    public Dialog createDialogById(int id) {
        String phoneNumber = FiConfigs.getConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber();
        if (id != 104) {
            if (id != 115) {
                return super.createDialogById(id);
            }
            return createCallDialog(phoneNumber);
        }
        return createWarningDialog(phoneNumber);
    }


    /**
     * Not cancellable, so only a button closes it.
     */
    public final AlertDialog createCallDialog(String phoneNumber) {
        FragmentActivity activity = requireActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        TextView textView = new TextView(activity);
        textView.setTextSize(18.0f);
        textView.setMinimumWidth(220);
        builder.setCancelable(false);
        // On tablets the dialog only shows the labelled number with a Cancel button. Phones get
        // Call and Cancel. Padding and minimum width are in pixels.
        if (PlatformUtils.isTablet()) {
            String labelledNumber = Utils.getString(R.string.phone_number) + phoneNumber;
            textView.setPadding(0, 40, 0, 0);
            textView.setGravity(Gravity.CENTER);
            textView.setText(labelledNumber);
            builder.setView(textView);
            builder.setPositiveButton(Utils.getString(R.string.ActionSheetButton_Cancel), (dialog, which) -> onCancelClicked(dialog, which));
        } else {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setText(phoneNumber);
            builder.setView(textView);
            builder.setNegativeButton(Utils.getString(R.string.ActionSheetButton_Cancel), (dialog, which) -> onCallDeclined(dialog, which));
            builder.setPositiveButton(Utils.getString(R.string.ActionSheetButton_Call), (dialog, which) -> onCallConfirmed(dialog, which));
        }
        return builder.create();
    }

    /**
     * Offers a Call or Contact button, chosen by device type, only when a number is configured; OK
     * just closes the dialog.
     */
    public final AlertDialog createWarningDialog(String phoneNumber) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(Utils.getFormattedString(R.string.RDC_warning_text, Utils.getString(R.string.check_deposit_header))).setCancelable(false).setTitle(R.string.AlertTitle_Warning).setNegativeButton(R.string.AlertButton_OK, (dialog, which) -> onWarningOkClicked(dialog, which));
        if (phoneNumber != null && phoneNumber.length() > 0) {
            builder.setPositiveButton(PlatformUtils.isTablet() ? R.string.contact_us : R.string.call_us, (dialog, which) -> onContactClicked(dialog, which));
        }
        return builder.create();
    }

    public final void initViews() {
        // Passes header mode 0 to the base class; all three panels start hidden so nothing shows
        // before updateView picks one.
        setHeaderMode(0);
        notRegisteredLayout = findView(R.id.notregisteredlayout);
        webviewLayout = findView(R.id.webviewlayout);
        errorLayout = findView(R.id.error_layout);
        errorLayout.setVisibility(View.GONE);
        webviewLayout.setVisibility(View.GONE);
        notRegisteredLayout.setVisibility(View.GONE);
    }
}
