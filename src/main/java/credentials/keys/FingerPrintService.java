/*
 * The service keeps one shared instance. Its context comes from the last register or enroll call,
 * or from the application when only availability is asked. Both flows build an AES-GCM cipher
 * before the prompt, and authenticate hands it to BiometricPrompt inside a CryptoObject. Only
 * after a recognised biometric does the CipherStep run doFinal on the unlocked cipher and turn the
 * bytes into an event. Every failure, before or during the prompt, is reported through the same
 * callback rather than thrown, so callers just branch on the event's state.
 */
package credentials.keys;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.banking.bankinglibrary.fingerprint.FingerPrintState;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import accounts.notifications.PreferencesHelper;

/**
 * The device side of biometric login: a keystore key that only a recognised fingerprint or face
 * unlocks. register() encrypts the session key with it (the result goes to the server enrollment),
 * enroll() decrypts the stored one again to sign the user in. Each result reaches the callback as
 * a FingerPrintEvent.
 */
public final class FingerPrintService {

    /** Receives the result of a register or enroll prompt. */
    public interface FingerPrintCallback {
        void onResult(FingerPrintEvent event);
    }

    /**
     * Both flows use this alias: register creates the key under it and enroll looks the key up by
     * it.
     */
    private static final String KEY_ALIAS = "biometric_login_key";
    private static FingerPrintService instance;

    /** Set when the key was invalidated (biometrics changed), so the user must enroll again. */
    public boolean isNewEnrollRequired;
    /**
     * Kept so cancelAll can dismiss the prompt currently shown.
     */
    private BiometricPrompt prompt;
    private Context context;

    public static synchronized FingerPrintService getInstance() {
        if (instance == null) {
            instance = new FingerPrintService();
        }
        return instance;
    }

    /**
     * Asks only about BIOMETRIC_STRONG, the class a CryptoObject-bound prompt needs; with no
     * context yet it reports no hardware.
     */
    private int canAuthenticate() {
        return context == null ? BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                : BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
    }

    /**
     * Falls back to the application when no register or enroll call has set a context yet.
     */
    private Context context() {
        if (context == null) {
            context = android.app.ActivityThread.currentApplication();
        }
        return context;
    }

    public boolean isSupported() {
        context();
        int status = canAuthenticate();
        // Only hardware problems count as unsupported, so a device with no biometrics enrolled, or
        // with an unknown status, still reports true here.
        return status != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                && status != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE
                && status != BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED;
    }

    public boolean isAvailable() {
        return isSupported() && hasEnrolledFingerprints();
    }

    public boolean hasEnrolledFingerprints() {
        context();
        // BIOMETRIC_SUCCESS means strong hardware is present and at least one biometric is
        // enrolled.
        return canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /** Encrypts the session key once the user is recognised (enrollment on this device). */
    public void register(String sessionKey, FingerPrintCallback callback, Context context, Fragment fragment) {
        this.context = context.getApplicationContext();
        try {
            // The cipher picks its own random IV on init. After doFinal, getIV returns it, and
            // both the IV and the ciphertext are Base64-encoded for the event.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, newKey());
            // The key requires user authentication, so encryption waits inside the step; doFinal
            // only works on the cipher the prompt hands back.
            authenticate(fragment, cipher, callback, c -> {
                byte[] encrypted = c.doFinal(sessionKey.getBytes(StandardCharsets.UTF_8));
                return new FingerPrintEvent(null, Base64.encodeToString(encrypted, Base64.NO_WRAP),
                        Base64.encodeToString(c.getIV(), Base64.NO_WRAP), FingerPrintState.ENROLLMENT_SUCCESS, null, 0);
            });
        } catch (Exception e) {
            callback.onResult(new FingerPrintEvent(null, null, null, FingerPrintState.SYSTEM_ERROR, e.getMessage(), -1));
        }
    }

    /** Decrypts the session key stored at registration once the user is recognised (login). */
    public void enroll(FingerPrintCallback callback, Context context, Fragment fragment) {
        this.context = context.getApplicationContext();
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // Loading with null parameters opens the AndroidKeyStore.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_ALIAS, null);
            String iv = PreferencesHelper.getString("fp_iv");
            String encrypted = PreferencesHelper.getString("fp_en");
            // A missing key or missing stored values are reported as an invalidated key, the same
            // state a changed biometric set produces.
            if (key == null || iv == null || encrypted == null) {
                callback.onResult(new FingerPrintEvent(null, null, null, FingerPrintState.AUTHENTICATION_KEY_INVALIDATED, null, -1));
                return;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The 128-bit tag length and the stored IV must match what encryption used, or doFinal
            // fails and the prompt callback reports VERIFICATION_ERROR.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, Base64.decode(iv, Base64.NO_WRAP)));
            authenticate(fragment, cipher, callback, c -> new FingerPrintEvent(
                    new String(c.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8),
                    encrypted, iv, FingerPrintState.VERIFICATION_SUCCESS, null, 0));
        } catch (KeyPermanentlyInvalidatedException e) {
            // cipher.init throws this when new biometrics were enrolled after the key was made,
            // because the key is built with setInvalidatedByBiometricEnrollment.
            isNewEnrollRequired = true;
            callback.onResult(new FingerPrintEvent(null, null, null, FingerPrintState.AUTHENTICATION_KEY_INVALIDATED, null, -1));
        } catch (Exception e) {
            callback.onResult(new FingerPrintEvent(null, null, null, FingerPrintState.SYSTEM_ERROR, e.getMessage(), -1));
        }
    }

    public void cancelAll() {
        if (prompt != null) {
            prompt.cancelAuthentication();
            prompt = null;
        }
    }

    private interface CipherStep {
        FingerPrintEvent run(Cipher cipher) throws Exception;
    }

    /**
     * The fragment's main executor makes all prompt callbacks run on the main thread.
     */
    private void authenticate(Fragment fragment, Cipher cipher, FingerPrintCallback callback, CipherStep step) {
        prompt = new BiometricPrompt(fragment, ContextCompat.getMainExecutor(fragment.requireContext()),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        try {
                            // After success the prompt returns the same cipher, now authorised;
                            // any exception from doFinal becomes VERIFICATION_ERROR.
                            callback.onResult(step.run(result.getCryptoObject().getCipher()));
                        } catch (Exception e) {
                            callback.onResult(new FingerPrintEvent(null, null, null, FingerPrintState.VERIFICATION_ERROR,
                                    e.getMessage(), -1));
                        }
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        callback.onResult(new FingerPrintEvent(null, null, null, FingerPrintState.AUTHENTICATION_ERROR,
                                errString.toString(), errorCode));
                    }

                    // Fires for each unrecognised attempt while the prompt stays open, so the
                    // callback may get several of these before a final success or error.
                    @Override
                    public void onAuthenticationFailed() {
                        callback.onResult(new FingerPrintEvent(null, null, null, FingerPrintState.AUTHENTICATION_FAILED, null, -1));
                    }
                });
        prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(fragment.getString(com.banking.bankinglibrary.R.string.biometric_title_fingerprint))
                        .setNegativeButtonText(fragment.getString(android.R.string.cancel))
                        .build(),
                new BiometricPrompt.CryptoObject(cipher));
    }

    private static SecretKey newKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // With no validity duration set, setUserAuthenticationRequired makes every use of the key
        // need a prompt with a CryptoObject. GCM with no padding matches the transformation both
        // flows request.
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setUserAuthenticationRequired(true)
                .setInvalidatedByBiometricEnrollment(true)
                .build());
        return generator.generateKey();
    }
}
