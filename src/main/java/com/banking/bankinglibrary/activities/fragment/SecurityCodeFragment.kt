/*
 * Collects a six-character one-time passcode, sends it for verification, and finishes the host
 * activity with the MFA result. The caller must pass the request object through setVerifyOtpInfo
 * before the user taps continue, because the click handler writes the code into that object and
 * sends it. The text watcher gates the continue button on length. Replies arrive through
 * onMessageReceived. On the verify-OTP reply it reads the OTP container from the session data
 * store and returns its status and token to the launching activity.
 */
package com.banking.bankinglibrary.activities.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.ACCEPTED
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.InitiateOTPDataContainer
import com.banking.bankinglibrary.model.request.BaseRequestCreator
import com.banking.bankinglibrary.model.request.beans.VerifyOTPInfoObj
import com.banking.bankinglibrary.utils.Utils

import app.session.AppSession

class SecurityCodeFragment : BankingBaseFragment() {
    private var codeInput: EditText? = null
    private var continueButton: Button? = null
    private var verifyOtpInfo: VerifyOTPInfoObj? = null

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        // Runs on every edit, so deleting a character from a full code disables the button again:
        // length 5 gives disabled, 6 gives enabled, and 7 gives disabled.
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // The code is complete at six characters
            continueButton?.isEnabled = 6 == charSequence.length
        }

        override fun afterTextChanged(s: Editable) {

        }
    }

    private val clickListener = View.OnClickListener {
        // The code is stored on the shared request object, so a second tap overwrites the earlier
        // passcode before the request is sent again.
        val oneTimeCode = codeInput?.text.toString()
        verifyOtpInfo?.oneTimePasscode = oneTimeCode
        sendRequestWithDelay(verifyOtpInfo)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // container.
        rootView = inflaterWithFactory(inflater).inflate(R.layout.init_security_code_layout, null)

        codeInput = findView(R.id.enter_security_code) as EditText?
        codeInput!!.also {
            it.addTextChangedListener(textWatcher)
            it.requestFocus()
        }

        continueButton = findView(R.id.btn_vip_token_continue) as Button?
        continueButton!!.also {
            // Starts disabled because the field begins empty; the watcher enables it at six
            // characters.
            it.isEnabled = false
            it.setOnClickListener(clickListener)
        }
        val inputManager: InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED opens the soft keyboard right away, without the user tapping the field.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)

        return rootView
    }

    override fun onMessageReceived(msg: Message) {
        Utils.logDebug(securityCodeFragmentTag, "sendNotification : " + msg.arg1 + " " + msg.arg2 + " " + msg.data)
        // Under 2002, only the verify-OTP request id finishes the screen; a 2002 reply for any
        // other request id is ignored.
        when (msg.arg1) {
            2002 -> if (msg.arg2 == BaseRequestCreator.REQUEST_BIZ_VERIFY_OTP) {
                finishWithMfaResult()
            }
            2005 -> {
                // Session data is cleared in every 2005 case. Logout and restart happen only if
                // isLoggedIn still reports a login after that.
                clearAllSessionData()
                if (isLoggedIn()) {
                    logoutAndRestart()
                }
            }
            else -> {
                // Any other code restarts the app first and then hands the message to the shared
                // error handling.
                restartApp(true)
                handleErrorMessage(msg)
            }
        }
    }

    private fun finishWithMfaResult() {
        val data: InitiateOTPDataContainer = AppSession.getDataStore().initiateOTPDataContainer

        // Case-insensitive match against ACCEPTED. Any other status leaves the activity open with
        // no result set.
        if (ACCEPTED.equals(data.mfaStatus, ignoreCase = true)) {
            val returnIntent = Intent()
            returnIntent.putExtra(Utils.getStringResource(R.string.mfa_status), data.mfaStatus)
            returnIntent.putExtra(Utils.getStringResource(R.string.di_vip_token), data.shortLivedMfaToken)

            // RESULT_OK with the status and token extras lets the launching activity read them in
            // its result callback.
            requireActivity().setResult(Activity.RESULT_OK, returnIntent)
            requireActivity().finish()
        }
    }

    fun setVerifyOtpInfo(info: VerifyOTPInfoObj?) {
        verifyOtpInfo = info
    }
}
