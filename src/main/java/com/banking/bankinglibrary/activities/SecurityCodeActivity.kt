/*
 * Collects the title, auth id, channel type and destination id for an OTP check and shows the
 * title in the action bar. It then hands a VerifyOTPInfoObj built from the three ids to the
 * SecurityCodeFragment in the layout. On a fresh start the values come from the launching intent;
 * after recreation they come from the saved state. onSaveInstanceState writes them under the same
 * string-resource keys, so both paths must keep those keys in step.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.MenuItem
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.SecurityCodeFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.request.beans.VerifyOTPInfoObj
import com.banking.bankinglibrary.utils.Utils
import navigation.NavigationHelper

/**
 * Activity in which the user enters a one time password (OTP) security code. The code is
 * verified through the [SecurityCodeFragment].
 *
 */
class SecurityCodeActivity : IFSActivityController() {

    /**
     * These hold the incoming strings as they arrive. Any of them is null when its extra or saved
     * entry is missing, and that null is passed on to the OTP object unchanged.
     */
    private var title: String? = null
    private var authId: String? = null
    private var channelType: String? = null
    private var destinationId: String? = null
    private var verifyOtpInfo: VerifyOTPInfoObj? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null bundle means a fresh launch. Otherwise the activity is being recreated and the
        // intent extras are not read again.
        if (savedInstanceState == null) {
            // Read the values passed by the launching screen
            title = intent.getStringExtra(
                Utils.getStringResource(
                    R.string.title_id
                )
            )
            authId = intent.getStringExtra(
                Utils.getStringResource(
                    R.string.auth_id
                )
            )
            channelType = intent.getStringExtra(
                Utils.getStringResource(
                    R.string.protocol
                )
            )
            destinationId = intent.getStringExtra(
                Utils.getStringResource(
                    R.string.destination_id
                )
            )
        } else {
            //savedInstanceState contains the values stored in onSaveInstanceState
            title = savedInstanceState.getString(
                Utils.getStringResource(
                    R.string.title_id
                )
            )
            authId = savedInstanceState.getString(
                Utils.getStringResource(
                    R.string.auth_id
                )
            )
            channelType = savedInstanceState.getString(
                Utils.getStringResource(
                    R.string.protocol
                )
            )
            destinationId = savedInstanceState.getString(
                Utils.getStringResource(
                    R.string.destination_id
                )
            )
        }

        val securityCodeFragmentId: Int = R.id.fragment_SecurityCodeFragment
        val layout: Int = R.layout.security_code_activity
        actionBar.setBackButtonVisible(true)
        actionBar.setTitle(title)
        actionBar.setHomeIconResource(0)

        // The fragments must exist once setupLayout returns, because the cast below throws if no
        // SecurityCodeFragment is found under that id.
        setupLayout(
            layout,
            intArrayOf(R.id.fragment_SecurityCodeHeader, securityCodeFragmentId)
        )

        // Object holding the information needed to verify the code
        verifyOtpInfo = VerifyOTPInfoObj()
        // The OTP object itself is not saved. It is rebuilt in every onCreate from the restored
        // fields, so saving the four strings is enough to restore it.
        verifyOtpInfo?.setAuthId(authId)
        verifyOtpInfo?.setChannelType(channelType)
        verifyOtpInfo?.setDestId(destinationId)

        (supportFragmentManager
            .findFragmentById(securityCodeFragmentId) as SecurityCodeFragment)
            .setVerifyOtpInfo(verifyOtpInfo)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button goes through NavigationHelper instead of the default handling; all other
        // items fall through to the base class.
        if (item.itemId == android.R.id.home) {
            NavigationHelper.navigateUp(this)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Writes the same four keys that onCreate reads back, including a null for any value that
        // was never received.
        outState.putString(
            Utils.getStringResource(
                R.string.title_id
            ), title
        )
        outState.putString(
            Utils.getStringResource(
                R.string.auth_id
            ), authId
        )
        outState.putString(
            Utils.getStringResource(
                R.string.protocol
            ), channelType
        )
        outState.putString(
            Utils.getStringResource(
                R.string.destination_id
            ), destinationId
        )
    }
}
