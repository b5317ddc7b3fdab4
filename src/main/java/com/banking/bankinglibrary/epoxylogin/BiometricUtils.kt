package com.banking.bankinglibrary.epoxylogin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.content.pm.PackageManager
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import accounts.notifications.AesCrypto
import accounts.notifications.PreferencesHelper
import com.banking.bankinglibrary.R
import credentials.keys.FingerPrintManager
import credentials.keys.getAlternateCredentialIdKey
import credentials.keys.getBioIdKey
import credentials.keys.getPreferredLoginKey
import credentials.keys.getUsernameKey
import java.util.Locale

/**
 * Biometric helpers of the login screens: which biometric the device offers (face or
 * fingerprint), whether biometric login is set up for the saved user, and the system prompt.
 */
object BiometricUtils {

    enum class BiometricType { BiometricFaceID, BiometricFingerprint, NoBiometrics }

    /** Preferred-login value of a user who signs in with biometrics. */
    const val LOGIN_MODE_FINGERPRINT = "fingerprint_login"

    /** The user id of the last username login attempt. */
    @JvmField
    var lastUsername: String? = null

    /** Set when a biometric login has gone through. */
    @JvmField
    var isLoginSucceeded = false

    val deviceLanguage: String
        get() = Locale.getDefault().language

    private fun canAuthenticate(context: Context): Int =
        BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)

    @JvmStatic
    fun isHardwareAvailable(context: Context): Boolean = when (canAuthenticate(context)) {
        BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE,
        BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE,
        BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED -> false
        else -> true
    }

    /** A biometric is enrolled on the device. */
    fun isEnrolled(context: Context): Boolean = canAuthenticate(context) == BiometricManager.BIOMETRIC_SUCCESS

    /** The device has the hardware but nothing enrolled: the system settings must be completed first. */
    fun needsSettingsUpdate(context: Context): Boolean =
        canAuthenticate(context) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED

    @JvmStatic
    fun detectBiometricType(context: Context): BiometricType = when {
        !isEnrolled(context) -> BiometricType.NoBiometrics
        else -> getBiometricType(context)
    }

    /** Face when the device has face but no fingerprint hardware, otherwise fingerprint. */
    @JvmStatic
    fun getBiometricType(context: Context): BiometricType {
        val pm = context.packageManager
        return if (pm.hasSystemFeature(PackageManager.FEATURE_FACE) && !pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            BiometricType.BiometricFaceID
        } else {
            BiometricType.BiometricFingerprint
        }
    }

    @JvmStatic
    fun getCredentialType(context: Context): BiometricType = getBiometricType(context)

    @JvmStatic
    fun getAlternateCredentialType(context: Context): String = getCredentialType(context).name

    @JvmStatic
    fun isFaceUnlock(context: Context): Boolean = getBiometricType(context) == BiometricType.BiometricFaceID

    @JvmStatic
    fun isFaceId(context: Context): Boolean = isFaceUnlock(context)

    @JvmStatic
    fun isFaceUnlockAvailable(context: Context): Boolean = isFaceUnlock(context) && isHardwareAvailable(context)

    @JvmStatic
    fun getBiometricName(context: Context): String = context.getString(
        if (isFaceUnlock(context)) R.string.biometric_name_face else R.string.biometric_name_fingerprint
    )

    @JvmStatic
    fun getBiometricLabel(context: Context): String = context.getString(
        if (isFaceUnlock(context)) R.string.biometric_label_face else R.string.biometric_label_fingerprint
    )

    @JvmStatic
    fun getBiometricTitle(context: Context): String = context.getString(
        if (isFaceUnlock(context)) R.string.biometric_title_face else R.string.biometric_title_fingerprint
    )

    @JvmStatic
    fun setLoginMode(mode: String) {
        PreferencesHelper.putString(getPreferredLoginKey(), mode)
    }

    /** A biometric credential is enrolled for the saved user and biometric login is preferred. */
    @JvmStatic
    fun isBiometricLoginEnabled(context: Context): Boolean =
        PreferencesHelper.contains(getBioIdKey()) &&
            LOGIN_MODE_FINGERPRINT == PreferencesHelper.getString(getPreferredLoginKey()) &&
            isHardwareAvailable(context)

    @JvmStatic
    fun shouldPromptBiometric(context: Context): Boolean = isBiometricLoginEnabled(context) && isEnrolled(context)

    /**
     * A biometric id is kept on the device while the user logs in by name: the server holds a
     * credential the device no longer uses.
     */
    @JvmStatic
    fun isServerMode(): Boolean =
        PreferencesHelper.contains(getBioIdKey()) && LOGIN_MODE_FINGERPRINT != PreferencesHelper.getString(getPreferredLoginKey())

    /** The encrypted key stored when the biometric credential was enrolled. */
    @JvmStatic
    fun getStoredToken(): String? = PreferencesHelper.getString("fp_en")

    @JvmStatic
    fun getAlternateCredentialsId(): String? = PreferencesHelper.getString(getAlternateCredentialIdKey())

    /** Remembers the user on this device, so biometric login can later be offered for them. */
    @JvmStatic
    fun enableBiometric(username: String?) {
        lastUsername = username
        AesCrypto.storeEncrypted(getUsernameKey(), username)
    }

    /** Shows the system biometric prompt; the callback hears whether the user was recognised. */
    @JvmStatic
    fun promptAuthentication(context: Context, callback: FingerPrintManager.AuthCallback) {
        val activity = context as? FragmentActivity ?: run { callback.onAuthenticated(false); return }
        val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    callback.onAuthenticated(true)
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    callback.onAuthenticated(false)
                }
            })
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getBiometricTitle(context))
            .setNegativeButtonText(context.getString(android.R.string.cancel))
            .build()
        // The prompt is a fragment of the screen: it is added after the screen's own fragment
        // changes, which may be running now (the home page's fragment asks as the screen starts).
        Handler(Looper.getMainLooper()).post { prompt.authenticate(info) }
    }
}
