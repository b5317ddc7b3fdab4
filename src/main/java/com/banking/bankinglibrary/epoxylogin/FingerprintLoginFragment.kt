/*
 * Drives biometric sign-in on the login screen by showing a fingerprint or face unlock button for
 * the detected biometric type and starting the FingerPrintManager prompt on resume or on tap. On
 * VERIFICATION_SUCCESS, the decrypted key opens FingerprintVault and the stored alternate
 * credential is read into alternateCredential. CallSignHelper data collection then calls back
 * onAuthenticationRequested, which sends that credential through loginWithAlternateCredential.
 * Results come back through handleMessage2 and handleServiceMessage. Failures are reported through
 * dialogs looked up by the two request codes in createDialog, and many of these paths also hide
 * the biometric button.
 */
package com.banking.bankinglibrary.epoxylogin

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import accounts.notifications.AesCrypto
import accounts.notifications.PreferencesHelper
import analytics.AnalyticsTracker
import androidx.biometric.BiometricManager
import app.session.AppSession
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.LoginFragmentBase
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.callsign.CallSignHelper
import com.banking.bankinglibrary.fingerprint.FingerPrintState
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer
import com.banking.bankinglibrary.model.request.beans.AuthTokenAlternateInfoObj
import com.banking.bankinglibrary.model.request.beans.ClientCredentialInfoObj
import com.banking.bankinglibrary.utils.Utils
import credentials.keys.FingerPrintEvent
import credentials.keys.FingerPrintManager
import credentials.keys.FingerPrintService
import credentials.keys.getAlternateCredentialName
import credentials.keys.getPreferredLoginKey
import credentials.keys.getUsernameKey
import credentials.keys.getBioUuidKey
import com.banking.databinding.FragmentLoginBinding
import logging.Logger
import security.AppStateCleaner
import security.FingerprintVault

class FingerprintLoginFragment : LoginFragmentBase(), FingerPrintManager.StateListener,
    CallSignHelper.DataCollectionCallback {
    /**
     * Starts empty and is replaced on each successful vault read; an empty vault value sends
     * loginWithFingerprintVault to its failure branch instead of data collection.
     */
    private var alternateCredential: String = ""

    /**
     * Both request codes serve only as dialog ids for showDialog and createDialog, whatever the
     * device's biometric type: 9002 gives the general verification error dialog and 9003 gives the
     * remove-fingerprint dialog.
     */
    private val fingerprintRequestCode = 9003
    private val faceIdRequestCode = 9002
    /**
     * Assigned again on every onResume, so reading it before the first onResume throws
     * UninitializedPropertyAccessException.
     */
    lateinit var biometricManager: BiometricManager
    private var _binding: FragmentLoginBinding? = null

    /**
     * Throws NullPointerException while _binding is null, so use it only after onCreateView has
     * inflated the layout.
     */
    val binding: FragmentLoginBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any CallSignHelper poll still pending from performDataCollection when the
        // fragment goes away.
        CallSignHelper.cancelPendingPoll()
    }

    /**
     * The button is set up for the detected type first, so the later FingerPrintManager check can
     * disable it and clear the listener that showFingerprintUnlock or showFaceIdUnlock just
     * attached.
     */
    override fun onResume() {
        biometricManager = BiometricManager.from(appContext())
        val biometricType =
            BiometricUtils.detectBiometricType(appContext())

        // Any other type leaves the button as the layout or an earlier resume left it.
        when (biometricType) {
            BiometricUtils.BiometricType.BiometricFaceID -> showFaceIdUnlock()
            BiometricUtils.BiometricType.BiometricFingerprint -> showFingerprintUnlock()
            BiometricUtils.BiometricType.NoBiometrics -> hideBiometricButton()
            else -> {}
        }

        // The prompt opens without a tap only when the activity intent lacks the restart extra,
        // the device has biometrics, and BiometricUtils allows it.
        if (!hasRestartGroupExtra() && biometricType != BiometricUtils.BiometricType.NoBiometrics) {
            if (BiometricUtils.shouldPromptBiometric(appContext()))
                startBiometricLogin()
        }
        if (!FingerPrintManager.getInstance().isEnabled) {
            binding.biometricButton.isEnabled = false
            binding.biometricButton.setOnClickListener(null)
        }
        super.onResume()
    }

    /**
     * Hiding the button also forgets the preferred login choice, so every error path that calls
     * this stops biometric login from being preferred.
     */
    fun hideBiometricButton() {
        binding.biometricButton.visibility = View.GONE
        PreferencesHelper.remove(getPreferredLoginKey())
    }

    fun showFingerprintUnlock() {
        binding.biometricButton.visibility = View.VISIBLE
        binding.biometricIcon.setBackgroundResource(R.drawable.biometric_finger_print_unlock_icon)
        binding.biometricLabel.setText(R.string.login_page_fingerprint_unlock_text)
        // The fragment is the click listener for both views, and onClick starts the prompt
        // whatever view was tapped.
        binding.biometricButton.setOnClickListener(this)
        binding.biometricIcon.setOnClickListener(this)
    }

    fun showFaceIdUnlock() {
        binding.biometricButton.visibility = View.VISIBLE
        binding.biometricIcon.setBackgroundResource(R.drawable.biometric_face_unlock_icon)
        binding.biometricLabel.setText(R.string.login_page_faceid_unlock_text)
        binding.biometricButton.setOnClickListener(this)
        binding.biometricIcon.setOnClickListener(this)
    }

    /**
     * Unknown ids fall through to the base class, so any other dialog id keeps its inherited
     * behaviour.
     */
    override fun createDialog(id: Int): Dialog? {
        return when (id) {
            faceIdRequestCode -> createFingerprintErrorDialog()
            fingerprintRequestCode -> createRemoveFingerprintErrorDialog()
            else -> super.createDialog(id)
        }
    }

    /**
     * Progress is hidden here because this dialog is shown from failure paths that may have called
     * showProgress. The user can dismiss it with OK, back or an outside touch.
     */
    private fun createFingerprintErrorDialog(): Dialog {
        hideProgress()
        // setup the alert builder
        val builder = AlertDialog.Builder(
            activity
        )
        builder.setTitle(Utils.getStringResource(R.string.fingerprint_authentication_error))
            .setMessage(
                Utils.getFormattedString(
                    R.string.fingerprint_verification_error_message,
                    BiometricUtils.getBiometricLabel(appContext())
                )
            )
            .setPositiveButton(R.string.AlertButton_OK) { dialog, _ -> dialog.dismiss() }

        // create the alert dialog
        val dialog = builder.create()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    private fun createRemoveFingerprintErrorDialog(): Dialog {
        hideProgress()
        // setup the alert builder
        val builder = AlertDialog.Builder(
            activity
        )

        // The biometric label is passed twice because the message format uses it in two places.
        builder.setTitle(Utils.getStringResource(R.string.fingerprint_authentication_error))
            .setMessage(
                Utils.getFormattedString(
                    R.string.fingerprint_verification_error_message_remove_fingerprint,
                    BiometricUtils.getBiometricLabel(appContext()),
                    BiometricUtils.getBiometricLabel(appContext())
                )
            )
            .setPositiveButton(R.string.AlertButton_OK) { dialog, _ -> dialog.dismiss() }
        // create the alert dialog
        val dialog = builder.create()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    /**
     * Built directly and shown by the caller, not through showDialog. Back and outside touches are
     * disabled, so only OK closes it.
     */
    private fun createErrorDialog(message: String): Dialog {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.Dialog_Error_Msg_Title)
            .setMessage(message)
            .setPositiveButton(R.string.AlertButton_OK) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onClick(view: View) {
        startBiometricLogin()
    }

    /**
     * The fragment implements FingerPrintManager.StateListener, and onStateChanged handles the
     * prompt results that follow.
     */
    private fun startBiometricLogin() {
        FingerPrintManager.getInstance().startEnrollment(this, appContext(), this)
    }

    /**
     * Reached through CallSignHelper.DataCollectionCallback after performDataCollection in
     * loginWithFingerprintVault. The analytics session id is the account GUID generated there for
     * this attempt.
     */
    override fun onAuthenticationRequested() {
        AnalyticsTracker.setSessionId(AppSession.getInstance().selectedAccountGuid)
        val altCredInfoObj = AuthTokenAlternateInfoObj()
        val biometricType =
            BiometricUtils.getBiometricType(
                requireContext()
            )
        altCredInfoObj.fiId = Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid))
        // The type sent is the enum constant's name from getBiometricType, not the value onResume
        // got from detectBiometricType.
        altCredInfoObj.type = biometricType.name
        // This is the value read from the fingerprint vault. It must already be set before
        // performDataCollection calls back here.
        altCredInfoObj.value = alternateCredential

        // Demo mode is checked only while the override is off and the credential equals the demo
        // string. The override then takes whatever isHttpSimDemoEnabled returns, so it may stay
        // false, and nothing here turns it back off.
        if (!Utils.p2pOverride &&
            Utils.getStringResource(R.string.demo_user_alternate_credential) == alternateCredential
        ) {
            Utils.p2pOverride =
                Utils.isHttpSimDemoEnabled()
        }

        loginWithAlternateCredential(altCredInfoObj)
    }

    override fun onStateChanged(fingerPrintEvent: FingerPrintEvent) {
        when (fingerPrintEvent.state) {
            FingerPrintState.VERIFICATION_SUCCESS -> loginWithFingerprintVault(fingerPrintEvent.decrypted)

            // Only error code 7 hides the button; every other authentication error code is ignored
            // here.
            FingerPrintState.AUTHENTICATION_ERROR -> if (fingerPrintEvent.errorCode == 7) {
                hideBiometricButton()
            }

            // The status message is overwritten with one of two texts chosen by
            // isNewEnrollRequired, and that text is shown in the non-cancelable error dialog.
            FingerPrintState.AUTHENTICATION_KEY_INVALIDATED -> {
                if (FingerPrintService.getInstance().isNewEnrollRequired) {
                    fingerPrintEvent.statusMessage = Utils.getStringResource(
                        R.string.fingerprint_authentication_key_invalidated_new_enroll
                    )
                } else {
                    fingerPrintEvent.statusMessage = Utils.getStringResource(
                        R.string.fingerprint_authentication_key_invalidated_none
                    )
                }
                val dialog = createErrorDialog(fingerPrintEvent.statusMessage)
                dialog?.show()
                PreferencesHelper.remove(getPreferredLoginKey())
                hideBiometricButton()
            }

            // A system error hides the button and then shows the general verification error
            // dialog.
            FingerPrintState.SYSTEM_ERROR -> {
                hideBiometricButton()
                showDialog(faceIdRequestCode)
            }

            else -> {}
        }
    }

    /**
     * The vault is opened with the key the biometric prompt decrypted and the vault user kept in
     * preferences. Every failure after showProgress shows the general error dialog. When no vault
     * user is stored, the general error dialog is shown as well.
     */
    private fun loginWithFingerprintVault(key: String) {
        // Each failure branch below calls showDialog(faceIdRequestCode), and that dialog's factory
        // hides this progress indicator.
        showProgress()
        // The preference is written before the vault is checked, so it stays set when a later step
        // fails, because none of those branches call hideBiometricButton.
        PreferencesHelper.putString(getPreferredLoginKey(), "fingerprint_login")
        AppStateCleaner.reset(activityContext)
        val fingerPrintVault = AppStateCleaner.getVault(FingerprintVault::class.java)
        val vaultUser = PreferencesHelper.getString(getBioUuidKey())
        if (!TextUtils.isEmpty(vaultUser)) {
            if (fingerPrintVault.verify(
                    key,
                    vaultUser
                )
            ) {
                alternateCredential = fingerPrintVault.getValue(getAlternateCredentialName())
                if (alternateCredential.isNotEmpty()) {
                    // A new GUID is stored for each vault login; onAuthenticationRequested later
                    // uses it as the analytics session id.
                    AppSession.getInstance().selectedAccountGuid = Utils.generateUuid()
                    // A missing stored username becomes an empty string here and is still passed
                    // to buildUserKey.
                    val userId = AesCrypto.decryptStoredValue(getUsernameKey()).orEmpty()
                    with(CallSignHelper) {
                        // Passing this fragment as the callback lets data collection continue the
                        // login in onAuthenticationRequested; onDestroy cancels a poll still
                        // pending.
                        performDataCollection(
                            buildUserKey(userId),
                            getSessionId(),
                            generateUuid(),
                            this@FingerprintLoginFragment
                        )
                    }
                } else {
                    Logger.info("Failed to get  Fingerprint AlternateCredential from vault")
                    showDialog(faceIdRequestCode)
                }
            } else {
                Logger.info("Failed to open the Fingerprint vault ")
                showDialog(faceIdRequestCode)
            }
        } else {
            Logger.info("No Fingerprint vault user stored")
            showDialog(faceIdRequestCode)
        }
    }

    override fun handleMessage2(msg: Message) {
        when (msg.arg1) {
            // request completed
            2002 -> {
                if (BiometricUtils.isFaceId(appContext())) {
                    AnalyticsTracker.trackEvent(IfsAppEvent.FACE_UNLOCK_LOGIN_SUCCESS)
                } else {
                    AnalyticsTracker.trackEvent(IfsAppEvent.FINGER_PRINT_LOGIN_SUCCESS)
                }
                // The success flag is set before restartLogin so that code run by the restart can
                // read it.
                BiometricUtils.isLoginSucceeded = true
                restartLogin()
            }

            // request failed
            2004 -> {
                Logger.info("STATUS_FAIL event")
                showDialog(faceIdRequestCode)
            }

            // error response
            2008 -> {
                // Error responses follow the same path as direct service errors, including its
                // hideProgress.
                handleServiceMessage(msg)
            }

            else -> showDialog(faceIdRequestCode)
        }
    }

    override fun handleServiceMessage(msg: Message) {
        hideProgress()
        // The error is looked up by the id in arg2 and may be null.
        val error: ErrorDataContainer? =
            AppSession.getInstance().getError(msg.arg2)

        // When the demo override is on and the error is the no-MFA case, the flow switches to
        // client credential login with an empty credential object instead of showing any dialog.
        if (Utils.p2pOverride && isNoMfaError(error)) {
            loginWithClientCredential(
                ClientCredentialInfoObj(),
                true
            )
        } else {
            // Ignorable errors show the remove-fingerprint dialog. A null error reaches the
            // generic branch below unless isHandledErrorCode accepts it.
            if (Utils.isHandledErrorCode(error)) {
                Logger.info("onErrorResponse - CAS Error")
                showDialog(fingerprintRequestCode)
                hideBiometricButton()
            } else {
                // The downtime, 25108 and maintenance codes are passed to the base handler, and
                // these three keep the biometric button visible. Each check requires a non-null
                // error, so a null error that isHandledErrorCode rejects goes to the generic
                // branch.
                if (error != null && error.errorCode == resources.getString(
                        R.string.api_inaccessible_during_fi_downtime_error
                    )
                ) {
                    super.handleServiceMessage(msg)
                } else if (error != null && error.errorCode == "25108") {
                    super.handleServiceMessage(msg)
                } else if (error != null && error.errorCode == resources.getString(
                        R.string.maintenance_message_error_code
                    )
                ) {
                    super.handleServiceMessage(msg)
                } else {
                    Logger.info("onErrorResponse - Generic Error")
                    hideBiometricButton()
                    showDialog(faceIdRequestCode)
                }
            }
        }
    }

    private fun hasRestartGroupExtra(): Boolean {
        // When the activity intent has this extra, onResume does not open the biometric prompt
        // automatically.
        return activityIntent().hasExtra("keyRestartGroup")
    }
}
