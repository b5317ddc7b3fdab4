/*
 * Handles biometric login enrollment, removal and login-prompt scheduling, usually through a
 * lazily created shared instance. startRegistration hands a fresh session key to
 * FingerPrintService, whose answer arrives in onResult. In registration mode, a result with an
 * encrypted key starts a credential request through NetworkService. The server's reply reaches
 * handleMessage, which on success writes the FingerprintVault and preferences, or maps failures to
 * FingerPrintState values for the ResultListener. Fields such as mode, lastResult, listener,
 * requestId and sessionKey carry state between these calls, so each reply must follow the request
 * that set them.
 */
package credentials.keys;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.epoxylogin.BiometricUtils;
import com.banking.bankinglibrary.fingerprint.FingerPrintState;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.AlternateCredentialsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;
import com.banking.bankinglibrary.model.datacontainer.account.AlternateCredential;
import com.banking.bankinglibrary.model.request.beans.AlternateCredentialsDeleteInfoObj;
import com.banking.bankinglibrary.model.request.beans.AlternateCredentialsInfoObj;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.ExistingAlternateCredentialsInfoObj;
import com.banking.bankinglibrary.services.NetworkService;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.AppLaunchState;
import com.banking.bankinglibrary.utils.Utils;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.List;

import accounts.notifications.DateTimeUtils;
import accounts.notifications.PreferenceStore;
import accounts.notifications.PreferencesHelper;

import analytics.AnalyticsTracker;
import app.session.AppSession;

import security.AppContextHolder;
import security.AppStateCleaner;
import security.AesEncryptor;
import security.Encryptor;
import security.FingerprintVault;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Listens both to network replies (onNetworkEvent and handleMessage) and to FingerPrintService
 * results (onResult). The two paths meet in lastResult: onResult sets it, and the network handlers
 * set its status and pass it on.
 */
public class FingerPrintManager implements NetworkEventListener, FingerPrintService.FingerPrintCallback {
    public ResultListener listener;
    public StateListener stateListener;
    public final AppSession repository;
    /**
     * Random key from generateSessionKey, renewed by each startRegistration. storeCredentials
     * creates the vault with it and stores it as the vault key, so it must still be the key passed
     * to FingerPrintService.register when the enrollment reply arrives.
     */
    public String sessionKey;
    /**
     * Decides where onResult routes results: 1 after startRegistration sends them to listener, 2
     * after startEnrollment sends them to stateListener, and reset sets 0.
     */
    public int mode;
    /**
     * Id of the last request sent. handleMessage unregisters this id after every reply, so a
     * second send before the reply replaces it.
     */
    public long requestId;
    public Context context;
    /**
     * Holds the last FingerPrintService result, or the blank event set by deleteCredential.
     * handleMessage sets its status and, on enrollment success, copies its encrypted key and IV
     * into preferences.
     */
    public FingerPrintEvent lastResult;
    /**
     * Cleared by disable and set again by reset or the constructor; while it is false,
     * startEnrollment does nothing.
     */
    public boolean enabled;
    public static FingerPrintManager manager;

    /**
     * Preference key for the time recorded by markPromptShown; shouldShowLoginPrompt counts days
     * from it.
     */
    public final String promptDateKey = "FP_LOGIN_PROMPT_DATE";
    /**
     * Device model placed in every credential that startCredentialRequest builds.
     */
    public final String deviceModel = Build.MODEL;

    /**
     * Synchronized, so two threads calling it for the first time get the same object.
     */
    public static synchronized FingerPrintManager getInstance() {
        if (manager == null) {
            manager = new FingerPrintManager();
        }
        return manager;
    }

    public FingerPrintManager() {
        this.repository = AppSession.getInstance();
        this.sessionKey = generateSessionKey();
        this.enabled = true;
    }

    /**
     * isBmaCustomer selects the key set, the same flag applyServerLoginMode takes from isTinModeEnabled.
     * Entries are deleted only if the stored vault key and UUID verify, but the vault is saved
     * either way.
     */
    public final void clearStoredKeys(boolean isBmaCustomer) {
        String storedVaultKey = PreferencesHelper.getString(CredentialKeysKt.getBioVaultKey(isBmaCustomer));
        FingerprintVault fingerprintVault = AppStateCleaner.get(FingerprintVault.class);
        if (fingerprintVault.verify(storedVaultKey, PreferencesHelper.getString(CredentialKeysKt.getBioUuidKey(isBmaCustomer)))) {
            // These four entries are the ones storeCredentials and saveCredential write.
            fingerprintVault.delete(CredentialKeysKt.getKeyName(isBmaCustomer));
            fingerprintVault.delete(CredentialKeysKt.getSecretName(isBmaCustomer));
            fingerprintVault.delete(CredentialKeysKt.getAlternateCredentialName(isBmaCustomer));
            fingerprintVault.delete(CredentialKeysKt.getAlternateCredentialIdKey(isBmaCustomer));
        }
        fingerprintVault.save();
    }

    /**
     * Sends a credential request for this device: FIID from resources, customer ID from the
     * session's default product GUID, and a credential of the device's biometric type with
     * "MOBILE_APP", the device model and consumerKey. enrollWithStoredKey passes a new
     * AlternateCredentialsInfoObj; refreshCredential passes an
     * ExistingAlternateCredentialsInfoObj.
     */
    public final void startCredentialRequest(String consumerKey, AlternateCredentialsInfoObj alternateCredentialsInfoObj) {
        // A second registration is added by send under the request id, and that is the only one
        // handleMessage removes.
        this.repository.registerListener(AppConstants.loadTimeMillis, this);
        alternateCredentialsInfoObj.setFIID(Utils.getStringResource(R.string.fiid));
        alternateCredentialsInfoObj.setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
        AlternateCredential alternateCredential = new AlternateCredential(BiometricUtils.getCredentialType(Utils.getAppContext()).name(), "MOBILE_APP", this.deviceModel);
        alternateCredential.setConsumerKey(consumerKey);
        alternateCredentialsInfoObj.setAlternateCredential(alternateCredential);
        send(alternateCredentialsInfoObj);
    }

    /**
     * The info object is stored in the session under its request id before the service starts. The
     * same id goes into the intent extra and the listener registration, so the reply reaches
     * handleMessage.
     */
    private void send(BaseInfoObj infoObj) {
        this.repository.setRequestType(infoObj.getRequestType());
        this.repository.putInfoObj(infoObj, infoObj.getRequestId());
        this.requestId = infoObj.getRequestId();
        this.repository.registerListener(this.requestId, this);
        Intent intent = new Intent(Utils.getAppContext(), NetworkService.class);
        intent.putExtra("requestId", infoObj.getRequestId());
        Utils.getAppContext().startService(intent);
    }

    /** Runs once the server has removed the credential (1060). */
    public Runnable afterDelete;

    /**
     * Turning biometric login off: the server removes this device's credential (1060); its answer
     * clears the stored keys (applyServerLoginMode) and then runs done. Errors reach the listener
     * as UNENROLLMENT_ERROR.
     */
    public void deleteCredential(ResultListener resultListener, Runnable done) {
        FingerprintVault fingerprintVault = AppStateCleaner.get(FingerprintVault.class);
        // Uses the vault key and UUID stored for the no-argument key set, which is the set the
        // credential id is then read from.
        fingerprintVault.verify(PreferencesHelper.getString(CredentialKeysKt.getBioVaultKey()), PreferencesHelper.getString(CredentialKeysKt.getBioUuidKey()));
        AlternateCredentialsDeleteInfoObj infoObj = new AlternateCredentialsDeleteInfoObj();
        infoObj.setFIID(Utils.getStringResource(R.string.fiid));
        infoObj.setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
        infoObj.setmAlternateCredentialId(fingerprintVault.read(CredentialKeysKt.getAlternateCredentialIdKey()));
        this.listener = resultListener;
        // Gives the error branches in handleMessage an event to set a status on.
        this.lastResult = new FingerPrintEvent();
        this.afterDelete = done;
        send(infoObj);
    }

    /**
     * The consumer key comes from getStoredKey. When it is empty, the listener gets a SYSTEM_ERROR
     * event with -1 and no request is sent, so listener must already be set, as startRegistration
     * does.
     */
    public final void enrollWithStoredKey() {
        String storedKey = getStoredKey();
        if (!TextUtils.isEmpty(storedKey)) {
            startCredentialRequest(storedKey, new AlternateCredentialsInfoObj());
        } else {
            listener.onEnrollmentResult(new FingerPrintEvent(null, null, null, FingerPrintState.SYSTEM_ERROR, null, -1));
        }
    }

    /**
     * Receives FingerPrintService results whenever mode is not 1.
     */
    public interface StateListener {
        void onStateChanged(FingerPrintEvent event);
    }

    /**
     * Receives registration-mode results as well as server enrollment and removal outcomes.
     */
    public interface ResultListener {
        void onEnrollmentResult(FingerPrintEvent event);
    }

    public interface AuthCallback {
        void onAuthenticated(Boolean fingerprintPromptEnable);
    }

    /**
     * Returns false without hardware. On a new install or upgrade with no FP_LOGIN_PROMPT stored,
     * it shows the prompt. Otherwise server mode clears the stored keys and shows it. Failing
     * that, a due prompt writes flag 2 and shows it. Example: on an upgrade, not in server mode,
     * with flag 1 recorded more than 30 days ago, the flag becomes 2 and the prompt shows. Later
     * calls then return false until markPromptShown sets 1 again.
     */
    public boolean promptLogin(Context context, AuthCallback callback) {
        if (!BiometricUtils.isHardwareAvailable(Utils.getAppContext())) {
            return false;
        }
        boolean shown = false;
        if (!isFirstPrompt()) {
            if (BiometricUtils.isServerMode()) {
                getInstance().applyServerLoginMode();
                shown = true;
            } else if (isPromptDue()) {
                markPromptDeferred();
                shown = true;
            }
        } else {
            shown = true;
        }
        if (shown) {
            BiometricUtils.promptAuthentication(context, callback);
        }
        return shown;
    }

    /** A new login: biometrics are usable again and the last attempt's listeners and result are dropped. */
    public void reset() {
        enabled = true;
        mode = 0;
        lastResult = null;
        listener = null;
        stateListener = null;
    }

    /**
     * disable calls this after clearing enabled.
     */
    public void cancel() {
        FingerPrintService.getInstance().cancelAll();
    }

    /**
     * Writes the server's credential value and id into the existing vault of the no-argument key
     * set, but only if its stored key and UUID verify. Unlike storeCredentials, it creates no
     * vault. A null credential writes nothing.
     */
    public void saveCredential(AlternateCredential alternateCredential) {
        FingerprintVault fingerprintVault = AppStateCleaner.get(FingerprintVault.class);
        if (fingerprintVault.verify(PreferencesHelper.getString(CredentialKeysKt.getBioVaultKey()), PreferencesHelper.getString(CredentialKeysKt.getBioUuidKey()))) {
            String alternateCredentialName = CredentialKeysKt.getAlternateCredentialName();
            if (alternateCredential != null) {
                fingerprintVault.put(alternateCredentialName, alternateCredential.getValue());
                fingerprintVault.put(CredentialKeysKt.getAlternateCredentialIdKey(), alternateCredential.getId());
            }
        }
    }

    /**
     * Results in this mode go to stateListener through onResult. The call is ignored after disable
     * until reset.
     */
    public void startEnrollment(StateListener stateListener, Context context, Fragment fragment) {
        if (this.enabled) {
            this.context = context;
            this.stateListener = stateListener;
            this.mode = 2;
            FingerPrintService.getInstance().enroll(this, context, fragment);
        }
    }

    @Override
    public void onNetworkEvent(Message msg) {
        handleMessage(msg);
    }

    /**
     * arg1 holds the outcome and arg2 the request type. Outcome 2002 runs the success branches.
     * 2004 reports ENROLLMENT_ERROR or UNENROLLMENT_ERROR by request type. 2008 looks up the
     * session error: HTTP status 401 gives TIMEOUT_ERROR, the listed codes give the enrollment or
     * unenrollment error, and any other code reports nothing. The request-id listener is removed
     * whatever the outcome.
     */
    @Override
    public void handleMessage(Message message) {
        int outcome = message.arg1;
        if (outcome != 2002) {
            if (outcome != 2004) {
                if (outcome == 2008) {
                    if (message.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS) {
                        ErrorDataContainer error = AppSession.getInstance().getError(message.arg2);
                        if (401 == error.getHttpStatusCode()) {
                            this.lastResult.setStatus(FingerPrintState.TIMEOUT_ERROR);
                            this.listener.onEnrollmentResult(this.lastResult);
                        } else if (error.getErrorCode().equals("25140") || error.getErrorCode().equals("26345") || error.getErrorCode().equals("25105")) {
                            this.lastResult.setStatus(FingerPrintState.ENROLLMENT_ERROR);
                            this.listener.onEnrollmentResult(this.lastResult);
                        }
                    }
                    if (message.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS_DELETE) {
                        ErrorDataContainer error = AppSession.getInstance().getError(message.arg2);
                        if (401 == error.getHttpStatusCode()) {
                            this.lastResult.setStatus(FingerPrintState.TIMEOUT_ERROR);
                            this.listener.onEnrollmentResult(this.lastResult);
                        } else if (error.getErrorCode().equals("25141") || error.getErrorCode().equals("26345") || error.getErrorCode().equals("25140") || error.getErrorCode().equals("25105")) {
                            this.lastResult.setStatus(FingerPrintState.UNENROLLMENT_ERROR);
                            this.listener.onEnrollmentResult(this.lastResult);
                        }
                    }
                }
            } else if (message.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS) {
                this.lastResult.setStatus(FingerPrintState.ENROLLMENT_ERROR);
                this.listener.onEnrollmentResult(this.lastResult);
            } else if (message.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS_DELETE) {
                this.lastResult.setStatus(FingerPrintState.UNENROLLMENT_ERROR);
                this.listener.onEnrollmentResult(this.lastResult);
            }
        } else if (message.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS) {
            // Enrollment success: switch to fingerprint login mode, then build the vault around
            // the credential that matches this device's type.
            BiometricUtils.setLoginMode(BiometricUtils.LOGIN_MODE_FINGERPRINT);
            storeCredentials(findCredential());
            PreferenceStore preferenceStore = new PreferenceStore(AppContextHolder.getUserId());
            PreferencesHelper.putString(CredentialKeysKt.getBioIdKey(), AppSession.getInstance().getDefaultProductGuid());
            // These values come from the FingerPrintService result that onResult stored, so
            // lastResult must still be that event.
            PreferencesHelper.putString("fp_en", this.lastResult.getEncryptedKey());
            PreferencesHelper.putString("fp_iv", this.lastResult.getIv());
            PreferencesHelper.putString("login_to_display", "fingerprint_login");
            // The listener hears of success only after the vault and preferences have been
            // written.
            this.lastResult.setStatus(FingerPrintState.ENROLLMENT_SUCCESS);
            this.listener.onEnrollmentResult(this.lastResult);
            // Flag 2 keeps shouldShowLoginPrompt false, so the login prompt stops being due.
            PreferencesHelper.putInt("FP_LOGIN_PROMPT", 2);
            if (BiometricUtils.isFaceUnlock(this.context)) {
                AnalyticsTracker.trackEvent(IfsAppEvent.FACE_UNLOCK_ENABLE_SUCCESS);
            } else {
                AnalyticsTracker.trackEvent(IfsAppEvent.FINGER_PRINT_ENABLE_SUCCESS);
            }
            MFADataContainer mFADataContainer = AppSession.getInstance().getDataContainer(MFADataContainer.class.getName());
            // True only when an MFA container exists whose type equals SECONDARY_AUTHENTICATION
            // ignoring case. It is stored per user, in a PreferenceStore keyed by the user id.
            preferenceStore.putBoolean("FINGERPRINT_OOB", mFADataContainer != null && mFADataContainer.getMFAType().equalsIgnoreCase("SECONDARY_AUTHENTICATION"));
        } else if (message.arg2 == BaseRequestCreator.REQUEST_EXISTING_ALTERNATE_CREDENTIALS) {
            // Reply to refreshCredential: the credential goes into the existing vault.
            saveCredential(findCredential());
        } else if (message.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS_DELETE) {
            applyServerLoginMode();
            if (afterDelete != null) {
                afterDelete.run();
                // Cleared after running so that a later delete reply cannot run it again.
                afterDelete = null;
            }
        }
        this.repository.removeListener(this.requestId);
    }

    @Override
    public void onResult(FingerPrintEvent fingerPrintEvent) {
        this.lastResult = fingerPrintEvent;
        if (this.mode == 1) {
            if (fingerPrintEvent.getEncryptedKey() != null) {
                this.listener.onEnrollmentResult(this.lastResult);
                enrollWithStoredKey();
                return;
            }
            this.listener.onEnrollmentResult(fingerPrintEvent);
            return;
        }
        this.stateListener.onStateChanged(fingerPrintEvent);
    }

    /**
     * The new UUID is stored before the vault is created, so the old UUID is replaced even if
     * create or verify fails. The vault key is stored only on success. The key and secret entries
     * hold the session's consumer key and secret.
     */
    public void storeCredentials(AlternateCredential alternateCredential) {
        FingerprintVault fingerprintVault = AppStateCleaner.get(FingerprintVault.class);
        Encryptor aesEncryptor = AppStateCleaner.get(AesEncryptor.class);
        String generateUuid = Utils.generateUuid();
        PreferencesHelper.putString(CredentialKeysKt.getBioUuidKey(), generateUuid);
        if (fingerprintVault.isLocked()) {
            fingerprintVault.unlock();
        }
        // If either create or verify fails, no entries are written and save is not called.
        if (fingerprintVault.create("", this.sessionKey, generateUuid) && fingerprintVault.verify(this.sessionKey, generateUuid)) {
            PreferencesHelper.putString(CredentialKeysKt.getBioVaultKey(), this.sessionKey);
            String keyName = CredentialKeysKt.getKeyName();
            String secretName = CredentialKeysKt.getSecretName();
            String alternateCredentialName = CredentialKeysKt.getAlternateCredentialName();
            fingerprintVault.put(keyName, aesEncryptor.transform(keyName));
            fingerprintVault.put(secretName, aesEncryptor.transform(secretName));
            // A null credential, when findCredential found no match, still leaves the key and
            // secret entries stored.
            if (alternateCredential != null) {
                fingerprintVault.put(alternateCredentialName, alternateCredential.getValue());
                fingerprintVault.put(CredentialKeysKt.getAlternateCredentialIdKey(), alternateCredential.getId());
            }
            fingerprintVault.save();
        }
    }

    /**
     * isBmaCustomer selects the key set. This clears the vault entries and the enrolled user ID, then makes
     * username login preferred.
     */
    public void applyLoginMode(boolean isBmaCustomer) {
        clearStoredKeys(isBmaCustomer);
        PreferencesHelper.remove(CredentialKeysKt.getBioIdKey(isBmaCustomer));
        PreferencesHelper.putString(CredentialKeysKt.getPreferredLoginKey(isBmaCustomer), "username_login");
    }

    public void applyServerLoginMode() {
        applyLoginMode(AppSession.getInstance().isTinModeEnabled());
    }

    /**
     * Flag 1 plus the current time start the 30-day wait that shouldShowLoginPrompt checks.
     */
    public void markPromptShown() {
        PreferencesHelper.putInt("FP_LOGIN_PROMPT", 1);
        PreferencesHelper.putLong(this.promptDateKey, Calendar.getInstance().getTimeInMillis());
    }

    /**
     * With flag 2, isPromptDue stays false; isFirstPrompt is false too, because the key now
     * exists.
     */
    public final void markPromptDeferred() {
        PreferencesHelper.putInt("FP_LOGIN_PROMPT", 2);
    }

    /**
     * Blocks startEnrollment until reset and stops any service operation in progress.
     */
    public void disable() {
        this.enabled = false;
        cancel();
    }

    /**
     * Calling this again before the enrollment reply replaces sessionKey, and storeCredentials
     * will then use the newer key.
     */
    public void startRegistration(ResultListener resultListener, Context context, Fragment fragment) {
        this.context = context;
        this.listener = resultListener;
        this.mode = 1;
        this.sessionKey = generateSessionKey();
        FingerPrintService.getInstance().register(this.sessionKey, this, context, fragment);
    }

    /**
     * Returns the last credential in the session container whose type equals the device's
     * biometric type name. It returns null when the list is null or nothing matches; the container
     * itself must be present. Example: for types A, B, A on a device of type A, the third entry is
     * returned.
     */
    public AlternateCredential findCredential() {
        AlternateCredentialsDataContainer alternateCredentialsDataContainer = AppSession.getInstance().getDataContainer(AlternateCredentialsDataContainer.class.getName());
        List<AlternateCredential> list = alternateCredentialsDataContainer.getList();
        AlternateCredential alternateCredential = null;
        if (list != null) {
            for (AlternateCredential alternateCredential3 : alternateCredentialsDataContainer.getList()) {
                if (alternateCredential3.getType().equals(BiometricUtils.getCredentialType(Utils.getAppContext()).name())) {
                    alternateCredential = alternateCredential3;
                }
            }
        }
        return alternateCredential;
    }

    /**
     * Transforms the key name of the no-argument key set with the encryptor that AppContextHolder
     * provides. Callers treat an empty result as no stored key.
     */
    public final String getStoredKey() {
        Encryptor aesEncryptor = AppStateCleaner.get(AppContextHolder.getProviderClass());
        return aesEncryptor.transform(CredentialKeysKt.getKeyName());
    }

    // 64 random bytes, encoded as a string
    public String generateSessionKey() {
        try {
            SecureRandom secureRandom = new SecureRandom();
            byte[] bArr = new byte[64];
            secureRandom.nextBytes(bArr);
            return AppContextHolder.encodeBytes(bArr);
        } catch (Exception e) {
            Utils.logDebug("FingerPrintManager : getSecureRandom() ", e.getMessage());
            // Returns null on any exception, and the constructor or startRegistration then stores
            // that null as sessionKey.
            return null;
        }
    }

    /**
     * Logged out: in-use text if either key set holds an enrolled id, otherwise off. Logged in
     * with username preferred: on if the stored id equals the current user's GUID, in use if it
     * differs, off if there is none. With fingerprint preferred the result is on. Any other or
     * missing preference gives an empty string.
     */
    public String getStatusText() {
        if (!AppSession.getInstance().isLoggedIn()) {
            return isInUse() ? Utils.getAppContext().getResources().getString(R.string.fingerprint_in_use) : Utils.getAppContext().getResources().getString(R.string.fingerprint_off);
        }
        String stringWithDefault = PreferencesHelper.getStringWithDefault(CredentialKeysKt.getPreferredLoginKey(), "");
        if (stringWithDefault.equals("username_login")) {
            return PreferencesHelper.contains(CredentialKeysKt.getBioIdKey()) ? AppSession.getInstance().getDefaultProductGuid().equals(PreferencesHelper.getString(CredentialKeysKt.getBioIdKey())) ? Utils.getAppContext().getResources().getString(R.string.fingerprint_on) : Utils.getAppContext().getResources().getString(R.string.fingerprint_in_use) : Utils.getAppContext().getResources().getString(R.string.fingerprint_off);
        }
        if (stringWithDefault.equals("fingerprint_login")) {
            return Utils.getAppContext().getResources().getString(R.string.fingerprint_on);
        }
        return "";
    }

    /**
     * True when either key set holds an enrolled id, whichever user it belongs to.
     */
    public boolean isInUse() {
        return PreferencesHelper.contains(CredentialKeysKt.getBioIdKey(true)) || PreferencesHelper.contains(CredentialKeysKt.getBioIdKey(false));
    }

    public final boolean isUpgradeState() {
        return PreferencesHelper.contains("app_state") && PreferencesHelper.getString("app_state").equals(AppLaunchState.APP_UPGRADE.getStateName());
    }

    /**
     * True for the on or in-use text, compared ignoring case; off or an empty status gives false.
     */
    public boolean isFingerprintActive() {
        return getStatusText().equalsIgnoreCase(Utils.getAppContext().getResources().getString(R.string.fingerprint_in_use)) || getStatusText().equalsIgnoreCase(Utils.getAppContext().getResources().getString(R.string.fingerprint_on));
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * True only with flag 1 and more than 30 days between now and the recorded date, as
     * DateTimeUtils.daysBetween computes it. Flag 2 or no flag gives false.
     */
    public final boolean shouldShowLoginPrompt() {
        return PreferencesHelper.getInt("FP_LOGIN_PROMPT") == 1 && DateTimeUtils.daysBetween(Calendar.getInstance().getTimeInMillis(), PreferencesHelper.getLong(this.promptDateKey)) > 30;
    }

    /**
     * Any Throwable while the resource is read counts as disabled.
     */
    public boolean isFeatureEnabled() {
        try {
            return Utils.getBooleanResource(R.bool.fingerprint_enabled);
        } catch (Throwable th) {
            return false;
        }
    }

    /** The device has biometric hardware. */
    public boolean isHardwareDetected() {
        return FingerPrintService.getInstance().isSupported();
    }

    public boolean hasEnrolledFingerprints() {
        return FingerPrintService.getInstance().hasEnrolledFingerprints();
    }

    /**
     * Makes the same check as isHardwareDetected.
     */
    public boolean isAvailable() {
        return FingerPrintService.getInstance().isSupported();
    }

    /**
     * Compares the session's default product GUID with the id written when enrollment succeeded.
     */
    public boolean isCurrentUserEnrolled() {
        return AppSession.getInstance().getDefaultProductGuid().equals(PreferencesHelper.getString(CredentialKeysKt.getBioIdKey()));
    }

    public final boolean isPromptNotShown() {
        return !PreferencesHelper.contains("FP_LOGIN_PROMPT");
    }

    /**
     * True only on a new install or upgrade before any FP_LOGIN_PROMPT value has been written.
     */
    public final boolean isFirstPrompt() {
        return isNewInstallOrUpgrade() && isPromptNotShown();
    }

    public final boolean isPromptDue() {
        return isNewInstallOrUpgrade() && shouldShowLoginPrompt();
    }

    public final boolean isNewInstallOrUpgrade() {
        // Needs app_state to equal the new-install state name, or the upgrade check to pass.
        return (PreferencesHelper.contains("app_state") && PreferencesHelper.getString("app_state").equals(AppLaunchState.APP_NEW_INSTALL.getStateName())) || isUpgradeState();
    }

    public void refreshCredential() {
        // Runs only when the status is on or in use, the app is in its upgrade state and no token
        // is stored. The reply is handled through saveCredential. An empty stored key means no
        // request and no callback.
        if (isFingerprintActive() && Utils.isAppUpgradeState() && TextUtils.isEmpty(BiometricUtils.getStoredToken())) {
            String storedKey = getStoredKey();
            if (!TextUtils.isEmpty(storedKey)) {
                startCredentialRequest(storedKey, new ExistingAlternateCredentialsInfoObj());
            }
        }
    }
}
