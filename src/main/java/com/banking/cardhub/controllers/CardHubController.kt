/*
 * Activity for the card hub screen that also serves as the CardHubView for its interactor.
 * onCreate inflates the layout and hands itself to CardHubConfigurator.bindController. That call
 * must reach bind and set the lateinit interactor before start is called. The interactor is
 * started only when the shared CardHubConfigurator.isEnabled flag is off. The flag is set on start
 * and cleared when the screen closes through the error dialog's positive action, a later resume or
 * a finishing destroy, so the next launch starts the interactor again.
 */
package com.banking.cardhub.controllers

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.ColorConfig
import com.banking.cardhub.CardHubConfigurator
import com.banking.databinding.CardHubBinding
import interactors.CardHubInteractor
import listeners.DialogActionListener
import accounts.notifications.DialogManager
import adapter.ControllerAdapter
import theme.ThemeColors

class CardHubController: IFSActivityController(), CardHubView {

    private lateinit var binding: CardHubBinding
    lateinit var interactor: CardHubInteractor
    private var progressDialog: Dialog? = null
    /**
     * Starts true so the resume right after onCreate passes; setSkipResumeCheck(true) lets the
     * next resume pass as well instead of closing the screen.
     */
    private var skipResumeCheck = true

    override fun getCurrentNavItem(): StaticNavigationItem = StaticNavigationItem.ONDOT

    /** Takes its interactor from the adapter CardHubConfigurator.bindController builds. */
    fun bind(adapter: ControllerAdapter) {
        interactor = adapter.createInteractor()
    }

    private fun setupToolbar() {
        binding.apply {
            layoutToolbarCardHub.cardHubToolbar.apply {
                setBackgroundColor(ThemeColors.toolbarColor())
                navigationIcon = ColorConfig.tintUpIndicatorIcon(ThemeColors.toolbarIconColor())
                setNavigationOnClickListener { onBackPressed() }
            }
        }
    }

    override fun showProgress() {
        // The dialog is built only once; calls made while progressDialog is set neither create nor
        // show another one.
        if (progressDialog == null) {
            progressDialog = DialogManager.getInstance().createProgressDialog(
                AlertDialog.Builder(this),
                getString(R.string.Please_wait),
                this
            )
            progressDialog?.show()
        }
    }

    override fun hideProgress() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.cancel()
        }
    }

    override fun setSkipResumeCheck(skipResumeCheck: Boolean) {
        this.skipResumeCheck = skipResumeCheck
    }

    override fun showError(error: String) {
        val errorDialog = DialogManager.getInstance().createDialog(
            103, resources.getString(R.string.navigation_ondot), error, 0, -1, false, -1, this
        )
        // The listener is set on the shared DialogManager after the dialog is created, so this
        // dialog's positive action clears isEnabled and closes the screen.
        DialogManager.getInstance().setListener(dialogListener)
        errorDialog.show()
    }

    private val dialogListener: DialogActionListener = object : DialogActionListener {
        override fun onPositiveAction() {
            CardHubConfigurator.isEnabled = false
            finish()
        }

        override fun onAction(actionId: Int) {
            //no-op
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CardHubBinding.inflate(layoutInflater)
        showContentView(binding.root, true)

        CardHubConfigurator.bindController(this)

        setupToolbar()
        // A card alert the hub was opened for (a notification's tap) is launched for.
        CardHubConfigurator.extractNotification(intent)
        // isEnabled is shared across instances. An activity recreated without finishing leaves the
        // flag set in onDestroy, so the new instance does not start the interactor a second time.
        if (!CardHubConfigurator.isEnabled) {
            CardHubConfigurator.isEnabled = true
            interactor.start()
        }
    }

    override fun onResume() {
        super.onResume()

        // Only the first resume is allowed; coming back to this screen later closes it
        if (skipResumeCheck) {
            skipResumeCheck = false
        } else {
            // Clearing the flag before finish lets the next launch of the hub start the
            // interactor.
            CardHubConfigurator.isEnabled = false
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        // Any progress dialog is cancelled once the screen is no longer visible.
        hideProgress()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A screen that is closing for good lets a later launch start the interactor again.
        if (isFinishing) {
            CardHubConfigurator.isEnabled = false
        }
    }
}
