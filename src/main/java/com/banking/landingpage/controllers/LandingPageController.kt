/*
 * Activity that shows the landing page, fetches pre-login configuration when the page's button is
 * pressed, and writes either the result or the error message into the page. onCreate must assign
 * binding before LandingPageSetup.configure, which reads it and sets presenter.
 */
package com.banking.landingpage.controllers

import android.os.Bundle
import app.network.EpoxyApi
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.commands.GetPreLoginConfigCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.PreLoginConfig
import com.banking.databinding.ActivityLandingPageBinding
import ui.callback.ActionListener
import ui.callback.ControllerListener

class LandingPageController : Hilt_LandingPageController(), ActionListener, ControllerListener,
    GetPreLoginConfigCommand.PreLoginConfigListener {

    companion object {}

    lateinit var binding: ActivityLandingPageBinding
    lateinit var presenter: PagedFragment
    var analytics: EpoxyApi? = null

    /**
     * Creates a new command on each press with the application context, a fixed code and this
     * activity as listener, so the result arrives at one of the two callbacks below.
     */
    override fun onAction() {
        val command = GetPreLoginConfigCommand(this.applicationContext, "00516", this)
        command.execute()
    }

    override fun onPreLoginConfigError(response: ErrorResponse) {
        Utils.logDebug("asdf", "ERROR")
        Utils.logDebug("asdf", response.message)
        // A null message is shown as the text "null" through toString rather than failing.
        binding.landingPageView.setMyData(response.message.toString())
    }

    override fun onPreLoginConfigReceived(config: PreLoginConfig?) {
        Utils.logDebug("asdf", "NICEEE!")
        // config may be null, in which case this logs and shows "null" instead of throwing.
        Utils.logDebug("asdf", config?.fi.toString())
        binding.landingPageView.setMyData(config?.fi.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // LandingPageSetup.configure reads this lateinit field, so it must be assigned first or
        // configure would throw.
        this.binding = ActivityLandingPageBinding.inflate(layoutInflater)

        setContentView(this.binding.root)
        LandingPageSetup.configure(this)
    }
}
