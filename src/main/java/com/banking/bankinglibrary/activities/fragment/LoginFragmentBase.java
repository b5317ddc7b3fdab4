package com.banking.bankinglibrary.activities.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;
import com.banking.bankinglibrary.model.request.beans.AuthTokenAlternateInfoObj;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.ClientCredentialInfoObj;
import com.banking.bankinglibrary.utils.Utils;
import com.di.mobilesdk.exceptions.SecurityException;

import accounts.notifications.BrandingImageStore;
import app.session.AppSession;

/**
 * Base of the login-flow screens (user ID, fingerprint, MFA, password reset, registration): the
 * steps of a login attempt (CallSign data collection, the first login request, the login
 * service), the MFA status callbacks of the poll service, and the progress, dialogs and back
 * steps that these screens share.
 */
public abstract class LoginFragmentBase extends SessionManager {

    /**
     * The key the login screen is registered under in AppSession (SessionManager.startLoginService)
     * and LoginService looks it up by.
     */
    public static final long repeatOnValue = startTimeMillis;

    /** CallSign has collected the device data: the login request can go out. */
    public void onDataCollectionComplete() {
        onAuthenticationRequested();
    }

    /**
     * Sends the first login request (1025) with the running attempt's credentials; its answer
     * tells whether a second factor is due (handleSessionTimeout, request type 1025).
     */
    public void onAuthenticationRequested() {
        try {
            sendRequest(BrandingImageStore.createLoginRequest(getHostContext(), getSessionToken(),
                    LoginFragment.userId, LoginFragment.password), true);
        } catch (SecurityException e) {
            showErrorMessage(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
        }
    }

    /** Logs in again with the credentials at hand; screens that hold them override it. */
    public void onRetryLogin() {
        restartLogin();
    }

    /** The user left the login attempt; true when the screen handled it. */
    public boolean onLoginCancelled() {
        onLoginFlowDone();
        return true;
    }

    /** Starts the login service with the given start intent (the credentials travel in it). */
    public final void sendRequestWithDelay(Intent intent) {
        startLoginService(intent);
    }

    public final void loginWithClientCredential(ClientCredentialInfoObj infoObj, Boolean showLoader) {
        sendRequest(infoObj, showLoader != null && showLoader);
    }

    public final void startCredentialLogin(ClientCredentialInfoObj infoObj, boolean showLoader) {
        sendRequest(infoObj, showLoader);
    }

    public final void loginWithAlternateCredential(AuthTokenAlternateInfoObj infoObj) {
        sendRequestWithDelay(infoObj);
    }

    /** The session alias of the login in progress, null before the first answer. */
    public String getSessionToken() {
        return AppSession.getInstance().getSessionAlias();
    }

    public Intent activityIntent() {
        return getActivityIntent();
    }

    public Context appContext() {
        return getHostContext().getApplicationContext();
    }

    public Context getAppContext() {
        return appContext();
    }

    public Object getSystemServiceByName(String name) {
        return getSystemService(name);
    }

    public void clearErrorState() {
        resetErrorStatus();
    }

    /** Back on a login screen: the default step closes the screen. */
    public void handleBackNavigation() {
        finish();
    }

    /** The host got a new intent while this screen is shown (IFSActivityController hands it on). */
    @Override
    public void handleNewIntent(Intent intent) {
        onNewIntent(intent);
    }

    public void onNewIntent(Intent intent) {
    }

    public void showAlert(String message, int titleId) {
        showErrorDialog(message, titleId);
    }

    /** Shows the dialog of this screen with the given id (progress 102, timeout 1001, ...). */
    public void dispatchEvent(int dialogId) {
        showDialog(dialogId);
    }

    public void postEvent(int dialogId) {
        showDialog(dialogId);
    }


    /** Where the login continues after this attempt is cleared (e.g. too many attempts); null restarts it. */
    public Intent launchIntent;

    @Override
    public void restartFlow() {
        if (launchIntent != null) {
            Intent next = launchIntent;
            launchIntent = null;
            startActivity(next);
            finishActivity();
        } else {
            super.restartFlow();
        }
    }

    public void showProgress() {
        showProgress(DIALOG_PROGRESS);
    }

    public void hideProgress() {
        hideProgress(DIALOG_PROGRESS);
    }

    @Override
    public void onMessageReceived(Message msg) {
        handleMessage2(msg);
    }

    /**
     * The result of a request this screen sent; screens that handle their results themselves (the
     * biometric login page) override it.
     */
    public void handleMessage2(Message msg) {
        super.onMessageReceived(msg);
    }

    public void setProgressVisibility(boolean visible) {
        if (visible) {
            showProgress(DIALOG_PROGRESS);
        } else {
            hideProgress(DIALOG_PROGRESS);
        }
    }

    /** Whether the login screen's page is marked busy (its setupViews says); its requests show their own progress. */
    public boolean progressVisible;

    public void setProgressVisible(boolean visible) {
        this.progressVisible = visible;
    }

    /** Whether the MFA screen's setup has it taken up with the user's input (its setupView says). */
    public boolean busy;

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** Shows the progress dialog with this message. */
    public void showProgressMessage(int messageId) {
        setCurrentRequestId(messageId);
        showProgress(DIALOG_PROGRESS);
    }

    /** Shows or hides the back item of the action bar (View.VISIBLE, View.INVISIBLE, View.GONE). */
    public void setNavigationState(int visibility) {
        if (getActivity() instanceof IFSActivityController) {
            ((IFSActivityController) getActivity()).getActionBarWrapper().setBackItemHidden(visibility);
        }
    }

    /** The message the app holds for this error code, else the code itself. */
    public String resolveErrorMessage(String errorCode) {
        String message = getLocalizedErrorMessage(errorCode);
        return TextUtils.isEmpty(message) ? errorCode : message;
    }

    public final void sendRequest(BaseInfoObj infoObj) {
        sendRequest(infoObj, true);
    }

    public void showErrorMessage(String message, int titleId) {
        showErrorDialog(message, titleId);
    }

    public void showAlertDialog(int messageId, int titleId) {
        showErrorMessage(messageId, titleId);
    }

    public void showLoading(int dialogId) {
        showProgress(dialogId);
    }

    public void hideLoading(int dialogId) {
        hideProgress(dialogId);
    }

    public LayoutInflater createInflater(LayoutInflater inflater) {
        return inflaterWithFactory(inflater);
    }

    /** Forgets the second factor of the attempt: its MFA answer and the server's state handle. */
    public void clearMfaState() {
        AppSession.getInstance().removeDataContainer(MFADataContainer.class.getName());
        AppSession.getInstance().getExtraParams().remove(Utils.getStringResource(R.string.intuit_ifs_statehandle));
    }

    /** Closes this screen. */
    public void dismissFragment() {
        finishActivity();
    }

    /** Back on an MFA screen: offers to start the login over. */
    public boolean onBackPressed() {
        return handleBackPress();
    }

    public boolean onNavigateBack() {
        return onBackPressed();
    }

    /** A dialog's request was dismissed (e.g. the resend progress): pending state ends. */
    public boolean onRequestDismissed() {
        clearPendingState();
        return true;
    }

    /** Result 101 of a dialog: the login is restarted. */
    public void onResultCode(int resultCode) {
        if (resultCode == 101) {
            restartLogin();
        }
    }

    public void onCodeResult(int resultCode) {
        onResultCode(resultCode);
    }

    public void stopService(Intent intent) {
        getHostContext().stopService(intent);
    }

    /**
     * A service error reached this screen: the screen may handle it itself (false) or leave it to
     * the login flow's handling (true).
     */
    public boolean handleErrorResponse() {
        return true;
    }

    @Override
    public void handleServiceMessage(Message message) {
        if (message.arg1 == 2008 && !handleErrorResponse()) {
            return;
        }
        super.handleServiceMessage(message);
    }

    // MFA status callbacks of the poll service (PollStatusService) and the code screens.

    public void onStatusChanged(String status, Message msg) {
        onPollResult(status, msg);
    }

    public void onPollResult(String status, Message msg) {
        onMfaStatus(status, msg);
    }

    public void onMfaStatus(String status, Message msg) {
    }

    public void onRequestStarted(int requestType) {
        setRequestType(requestType);
    }

    public void onRequestFailed(Message msg) {
        handleServiceMessage(msg);
    }

    public void setRequestType(int requestType) {
    }

    public void setRequestId(int requestId) {
    }

    /** Removes this screen's listeners from AppSession. */
    public void clearListeners() {
        AppSession.getInstance().removeListener(startTimeMillis);
    }

    /** Ends this screen's part of the login flow. */
    public void tearDown() {
        dismissDialogs();
    }
}
