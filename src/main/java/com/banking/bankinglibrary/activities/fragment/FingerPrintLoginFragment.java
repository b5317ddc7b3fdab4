/*
 * Runs fingerprint login: a tap or an automatic prompt starts FingerPrintManager with this
 * fragment as its state listener, and onStateChanged reacts to each result. On success, the
 * decrypted key opens the fingerprint vault. Its stored credential is cached, the consumer key and
 * secret are copied to the CryptoProvider, and CallSignHelper data collection runs and calls back
 * onDataCollectionComplete, which sends the alternate-credential token request. Messages handled
 * in onMessageReceived and handleErrorMessage decide between success and dialog 9002 or 9003,
 * whose OK buttons forward events to the hosting activity through FingerPrintLoginListener. The
 * dialog-open flag and message survive recreation through the saved-instance bundle.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import credentials.keys.CredentialKeysKt;
import credentials.keys.FingerPrintEvent;
import credentials.keys.FingerPrintManager;
import credentials.keys.FingerPrintService;

import security.AppStateCleaner;
import security.CryptoProvider;
import security.FingerprintVault;

import analytics.AnalyticsTracker;

import accounts.notifications.AesCrypto;
import accounts.notifications.PlatformUtils;
import accounts.notifications.PreferencesHelper;

import app.session.AppSession;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.callsign.CallSignHelper;
import com.banking.bankinglibrary.epoxylogin.BiometricUtils;
import com.banking.bankinglibrary.fingerprint.FingerPrintState;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.account.AlternateCredential;
import com.banking.bankinglibrary.model.request.beans.AuthTokenAlternateInfoObj;
import com.banking.bankinglibrary.model.request.beans.ClientCredentialInfoObj;
import com.banking.bankinglibrary.utils.Utils;

/**
 * Implements both the fingerprint StateListener and CallSignHelper's DataCollectionCallback, so
 * the same instance is passed to startEnrollment and to performDataCollection.
 */
public class FingerPrintLoginFragment extends LoginFragmentBase implements FingerPrintManager.StateListener, CallSignHelper.DataCollectionCallback {

    public Button fingerprintLoginButton;
    public Dialog dialog;
    public FingerPrintLoginListener loginListener;
    /**
     * Bundle keys under which onSaveInstanceState stores dialogOpen and dialogMessage and
     * onActivityCreated reads them back.
     */
    public final String dialogOpenKey = "KEY_FP_DIALOG_OPEN";
    public final String dialogMessageKey = "KEY_FP_DIALOG_MESSAGE";
    public int lastErrorCode = -1;
    /**
     * When restored as true, onActivityCreated restarts the prompt; the success, verification
     * error and system error branches of onStateChanged reset it to false.
     */
    public boolean dialogOpen = false;
    public String dialogMessage = "";

    /**
     * These ids are case labels in createDialogById, so they must stay final fields initialized
     * with constant values; 9002 builds the generic verification error dialog and 9003 the
     * remove-fingerprint dialog.
     */
    public final int errorDialogId = 9002;
    public final int removeFingerprintDialogId = 9003;

    /**
     * Holds the credential read from the vault in loginWithVault until onDataCollectionComplete
     * puts it into the token request. It must be set before data collection starts, because the
     * callback reads it.
     */
    public String cachedCredential = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            dialogOpen = savedInstanceState.getBoolean(dialogOpenKey, false);
            dialogMessage = savedInstanceState.getString(dialogMessageKey, "");

            // A prompt that was open when the fragment was recreated is started again.
            if (dialogOpen)
                startFingerprintAuth();
        }
        fingerprintLoginButton = findView(R.id.fingerprint_login);
        fingerprintLoginButton.setOnClickListener(loginClickListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement FingerPrintLoginListener. If it does not, the cast
            // failure is only logged and loginListener stays null, which each caller here checks
            // before use.
            loginListener = (FingerPrintLoginListener) activity;
        } catch (ClassCastException ex) {
            String message = "ClassCastException trying to set listener for FinterPrintLoginFragment: " + ex.getMessage();
            Utils.logDebug("FingerPrintLoginFragment", message);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = this.inflaterWithFactory(inflater);
        rootView = inflater.inflate(R.layout.fingerprint_login_layout, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy, and the pending CallSignHelper poll is
        // cancelled after it.
        dismissDialog();
        super.onDestroy();
        CallSignHelper.INSTANCE.cancelPendingPoll();
    }

    @Override
    public void onResume() {
        String defLogin = null;
        // Both keys are read with a null default, and calling equals on the literal keeps a
        // missing value from throwing; one key comes from getPreferredLoginKey(false), the other
        // from getPreferredLoginKey(true).
        boolean isFingerprintPreferredCma = "fingerprint_login".equals(PreferencesHelper.getStringWithDefault(CredentialKeysKt.getPreferredLoginKey(false), defLogin));
        boolean isFingerprintPreferredBma = "fingerprint_login".equals(PreferencesHelper.getStringWithDefault(CredentialKeysKt.getPreferredLoginKey(true), defLogin));

        // The XOR auto-starts the prompt only when exactly one of the two keys holds
        // fingerprint_login. For example, true ^ false starts it, while true ^ true or false ^
        // false leaves the user to tap the button; the listener must also allow the prompt.
        if (loginListener != null && loginListener.isFingerprintPromptAllowed() && (isFingerprintPreferredCma ^ isFingerprintPreferredBma)) {
            startFingerprintAuth();
        }
        FingerPrintManager manager = FingerPrintManager.getInstance();
        // When the manager reports fingerprint as disabled, the button is disabled and its click
        // listener removed, so a tap cannot start authentication.
        if (!manager.isEnabled()) {
            fingerprintLoginButton.setEnabled(false);
            fingerprintLoginButton.setOnClickListener(null);
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the flag and the message text are saved; on recreation the prompt is restarted
        // instead of restoring a dialog object.
        outState.putBoolean(dialogOpenKey, dialogOpen);
        outState.putString(dialogMessageKey, dialogMessage);
    }

    @Override
    public void onStateChanged(FingerPrintEvent event) {
        switch (event.getState()) {
            // The event value is the decrypted key that loginWithVault uses to open the vault.
            case VERIFICATION_SUCCESS:
                dialogOpen = false;
                dismissDialog();
                loginWithVault(event.getValue());
                break;
            case VERIFICATION_ERROR:
                dialogOpen = false;
                dismissDialog();
                break;
            case AUTHENTICATION_ERROR:

                // Error code 7 is recorded in lastErrorCode, the running authentication is
                // cancelled and the login button disabled; other authentication error codes change
                // no state here.
                if (event.getErrorCode() == 7) {


                    lastErrorCode = 7;
                    FingerPrintManager manager = FingerPrintManager.getInstance();
                    manager.cancel();
                    fingerprintLoginButton.setEnabled(false); // Disabling the
                    // login button
                } else {
                    event.getErrorCode();
                }
                break;
            case AUTHENTICATION_KEY_INVALIDATED:
                // The message depends on whether any fingerprint is still enrolled. The listener
                // gets the event with that message after the dialog is dismissed.
                if (FingerPrintService.getInstance().hasEnrolledFingerprints()) {
                    event.setMessage(Utils.getStringResource(R.string.fingerprint_authentication_key_invalidated_new_enroll));
                } else {
                    event.setMessage(Utils.getStringResource(R.string.fingerprint_authentication_key_invalidated_none));
                }
                dismissDialog();
                if (loginListener != null) {
                    loginListener.onFingerprintEvent(event);
                }
                break;
            case SYSTEM_ERROR:
                dialogOpen = false;
                dismissDialog();
                // A system error is shown as the generic verification error dialog, 9002.
                showDialogById(errorDialogId);
                break;
            default:
                break;
        }
    }

    @Override
    public Dialog createDialogById(int dialogId) {
        Dialog dialog;

        switch (dialogId) {

            case errorDialogId:
                dialog = createVerificationErrorDialog();
                break;
            case removeFingerprintDialogId:
                dialog = createRemoveFingerprintDialog();
                break;
            default:
                // Any other id is left to the base class.
                dialog = super.createDialogById(dialogId);
        }

        return dialog;
    }


    public final View.OnClickListener loginClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            onFingerprintLoginClicked(view);
        }
    };

    private void onFingerprintLoginClicked(View view) {
        Utils.logDebug("FingerPrintLoginFragment", "Set preferred Login mode to FINGERPRINT_LOGIN");
        // Uses the no-argument preferred-login key, unlike the two keys onResume compares, and
        // stores the choice before authentication starts.
        PreferencesHelper.putString(CredentialKeysKt.getPreferredLoginKey(), "fingerprint_login");
        startFingerprintAuth();
    }

    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public final void startFingerprintAuth() {
        FingerPrintService service = FingerPrintService.getInstance();
        // With enrolled fingerprints, the manager starts with this fragment passed both as the
        // fragment and as the state listener. With none, a synthetic
        // AUTHENTICATION_KEY_INVALIDATED event with error code -1 goes through onStateChanged,
        // which then picks the no-fingerprint message.
        if (service.hasEnrolledFingerprints()) {
            FingerPrintManager manager = FingerPrintManager.getInstance();
            manager.startEnrollment(this, getBaseActivity(), this);
        } else {
            onStateChanged(new FingerPrintEvent(null, null, null, FingerPrintState.AUTHENTICATION_KEY_INVALIDATED, null, -1));
        }
    }

    public final Dialog createVerificationErrorDialog() {
        // Pending state is cleared before the dialog is built. Back and outside touches cannot
        // cancel it, leaving the OK button, which sends a SERVER_ERROR event to the listener, to
        // close it.
        clearPendingState();
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()));
        builder.setTitle(Utils.getStringResource(R.string.fingerprint_authentication_error))
                .setMessage(Utils.getFormattedString(R.string.fingerprint_verification_error_message, BiometricUtils.getBiometricName(getBaseActivity())))
                .setPositiveButton(R.string.AlertButton_OK, (dialog, whichButton) -> {
                    onServerErrorOk(dialog, whichButton);
                });
        Dialog errorDialog = builder.create();
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);
        return errorDialog;
    }

    public final Dialog createRemoveFingerprintDialog() {
        clearPendingState();
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()));
        // The message format receives the biometric name as both arguments; OK sends
        // ALTERNATE_CREDENTIALS_DELETE to the listener.
        builder.setTitle(Utils.getStringResource(R.string.fingerprint_authentication_error))
                .setMessage(Utils.getFormattedString(R.string.fingerprint_verification_error_message_remove_fingerprint, BiometricUtils.getBiometricName(getBaseActivity()), BiometricUtils.getBiometricName(getBaseActivity())))
                .setPositiveButton(R.string.AlertButton_OK, (dialog, whichButton) -> {
                    onRemoveFingerprintOk(dialog, whichButton);
                });
        Dialog errorDialog = builder.create();
        errorDialog.setCancelable(false);
        errorDialog.setCanceledOnTouchOutside(false);
        return errorDialog;
    }

    private void onServerErrorOk(DialogInterface dialog, int buttonId) {
        // Without a listener, OK only closes the dialog.
        if (loginListener != null) {
            FingerPrintEvent event = new FingerPrintEvent();
            event.setState(FingerPrintState.SERVER_ERROR);
            loginListener.onFingerprintEvent(event);
        }
    }

    private void onRemoveFingerprintOk(DialogInterface dialog, int buttonId) {
        if (loginListener != null) {
            FingerPrintEvent event = new FingerPrintEvent();
            event.setState(FingerPrintState.ALTERNATE_CREDENTIALS_DELETE);
            loginListener.onFingerprintEvent(event);
        }
    }

    /**
     * Takes the key decrypted by the fingerprint prompt. With no stored biometric alias it returns
     * without showing anything; otherwise it either starts data collection or shows dialog 9002.
     */
    public final void loginWithVault(String decryptedKey) {
        // Initialize the vault
        AppStateCleaner.initialize(context);
        FingerprintVault fpVault = AppStateCleaner.getVault(FingerprintVault.class);
        String biometricAlias = PreferencesHelper.getString(CredentialKeysKt.getBioUuidKey());

        if (!TextUtils.isEmpty(biometricAlias)) {
            // The vault is opened with the key the biometric prompt decrypted and the stored alias.
            // A failed open or an empty credential both show dialog 9002.
            if (fpVault.open(decryptedKey, biometricAlias)) {
                cachedCredential = fpVault.read(CredentialKeysKt.getAlternateCredentialName());

                if (!TextUtils.isEmpty(cachedCredential)) {
                    // The consumer key and secret kept at enrolment sign this login's requests (1013).
                    CryptoProvider crypto = AppStateCleaner.get(CryptoProvider.class);
                    crypto.store(CredentialKeysKt.getKeyName(), fpVault.read(CredentialKeysKt.getKeyName()));
                    crypto.store(CredentialKeysKt.getSecretName(), fpVault.read(CredentialKeysKt.getSecretName()));
                    // A fresh random GUID becomes the selected account id, which
                    // onDataCollectionComplete later hands to analytics as the session id.
                    String selectedAccountGuid = Utils.generateUuid();
                    AppSession.getInstance().setSelectedAccountGuid(selectedAccountGuid);

                    CallSignHelper csh = CallSignHelper.INSTANCE;
                    // The stored username is AES-decrypted before CallSignHelper builds its user
                    // key, and this fragment is passed as the callback that receives
                    // onDataCollectionComplete.
                    String userKey = csh.buildUserKey(AesCrypto.decrypt(PreferencesHelper.getString(CredentialKeysKt.getUsernameKey())));
                    String sessionId = csh.getSessionId();
                    String tag = csh.generateUuid();
                    csh.performDataCollection(userKey, sessionId, tag, this);
                } else {
                    Utils.logDebug("FingerPrintLoginFragment", "Failed to get  Fingerprint AlternateCredential from vault");
                    showDialogById(errorDialogId);
                }
            } else {
                Utils.logDebug("FingerPrintLoginFragment", "Failed to open the Fingerprint vault ");
                showDialogById(errorDialogId);
            }
        }
    }

    @Override
    public void onMessageReceived(Message msg) {
        String tag = "FingerPrintLoginFragment";
        String message = "sendNotification" + msg.arg1 + "      " + msg.arg2 + "    " + msg.toString();
        Utils.logDebug(tag, message);

        // Dispatches on msg.arg1: 2002 is success, 2004 is logged as STATUS_FAIL and shows dialog
        // 9002, 2008 goes to handleErrorMessage, and any other value also shows dialog 9002.
        switch (msg.arg1) {
            case 2002:
                AnalyticsTracker.trackEvent(IfsAppEvent.FINGER_PRINT_LOGIN_SUCCESS);
                // Success is tracked in analytics, then restartLogin continues the login.
                restartLogin();

                break;

            case 2004:
                tag = "FingerPrintLoginFragment";
                message = "STATUS_FAIL event";
                Utils.logDebug(tag, message);
                showDialogById(errorDialogId);
                break;
            case 2008:
                handleErrorMessage(msg);
                break;
            default:
                showDialogById(errorDialogId);
                break;
        }

    }

    @Override
    public void handleErrorMessage(Message msg) {
        // Pending state is cleared first; then msg.arg2 selects the error record from AppSession.
        clearPendingState();

        String tag = "FingerPrintLoginFragment";
        String message = "onErrorResponse" + msg.arg1 + "      " + msg.arg2 + "    " + msg.toString();

        Utils.logDebug(tag, message);
        AppSession appSession = AppSession.getInstance();
        ErrorDataContainer errorDataContainer = appSession.getError(msg.arg2);
        // Checks run in order: with Utils.p2pOverride on, a no-MFA error resends a
        // ClientCredentialInfoObj; a handled error code shows dialog 9003; the downtime code from
        // resources or 25108 goes to the base class; anything else shows dialog 9002.
        if(Utils.p2pOverride && isNoMfaError(errorDataContainer)) {
            ClientCredentialInfoObj request = new ClientCredentialInfoObj();
            sendRequest(request, true);
        } else if (Utils.isHandledErrorCode(errorDataContainer)) {
            tag = "FingerPrintLoginFragment";
            message = "onErrorResponseCAS Error";
            Utils.logDebug(tag, message);
            showDialogById(removeFingerprintDialogId);
        } else if (errorDataContainer != null && errorDataContainer.getErrorCode().equals(getResources().getString(R.string.api_inaccessible_during_fi_downtime_error))) {
            super.handleErrorMessage(msg);
        } else if (errorDataContainer != null && errorDataContainer.getErrorCode().equals("25108")) {
            super.handleErrorMessage(msg);
        } else {
            tag = "FingerPrintLoginFragment";
            message = "onErrorResponseGeneric Error";
            Utils.logDebug(tag, message);
            showDialogById(errorDialogId);

        }
    }

    @Override
    public void onDataCollectionComplete() {
        // The GUID set in loginWithVault becomes the analytics session id.
        AnalyticsTracker.setSessionId(AppSession.getInstance().getSelectedAccountGuid());
        AlternateCredential alternateCredential = new AlternateCredential();
        AuthTokenAlternateInfoObj infoObj = new AuthTokenAlternateInfoObj();
        // The enum name of the device's biometric type is used as the type of both the credential
        // and the request.
        String valueType = BiometricUtils.getBiometricType(requireContext()).name();
        alternateCredential.setType(valueType);
        alternateCredential.setValue(cachedCredential);
        // The institution id from resources is normalized with normalizeDiPrefix before it goes
        // into the request.
        infoObj.setFiId(Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)));
        infoObj.setType(valueType);
        infoObj.setValue(alternateCredential.getValue());
        // A non-demo login that sends the demo credential turns the demo override on from the HttpSim demo
        // configuration before the request goes out.
        if (!Utils.p2pOverride && Utils.getStringResource(R.string.demo_user_alternate_credential).equals(alternateCredential.getValue())) {
            Utils.setP2pOverride(Utils.isHttpSimDemoEnabled());

        }
        sendRequestWithDelay(infoObj);

    }

    /**
     * The host activity implements this. isFingerprintPromptAllowed gates the automatic prompt in
     * onResume, and onFingerprintEvent receives key-invalidated, SERVER_ERROR and
     * ALTERNATE_CREDENTIALS_DELETE events.
     */
    public interface FingerPrintLoginListener {
        void onFingerprintEvent(FingerPrintEvent event);

        boolean isFingerprintPromptAllowed();
    }
}
