package com.banking.bankinglibrary.pushcampaign.ui

import android.content.Intent
import android.os.Bundle
import app.navigation.SsoLauncher
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.events.DeeplinkDialogEvent
import com.banking.bankinglibrary.navigation.NavigationManager
import com.banking.bankinglibrary.utils.Utils
import org.greenrobot.eventbus.Subscribe

/**
 * Opens the app destination a promotion links to (extra "stdLink": the feature id of a
 * navigation item) and closes: once the destination's screen is started, or once the user has
 * confirmed a dialog the navigation showed instead. An unknown feature id shows the server error.
 */
class DeepLinkActivity : IFSActivityController() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val featureId = intent.getStringExtra("stdLink")
            val item = featureId?.let { NavigationManager.findNavigationItem(it) }
            if (item != null) {
                NavigationManager.navigateToItem(this, item)
            } else {
                SsoLauncher.showBackendError(this)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Utils.getEventBus().register(this)
    }

    override fun onStop() {
        Utils.getEventBus().unregister(this)
        super.onStop()
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        finish()
    }

    @Subscribe
    fun onDeeplinkDialogEvent(event: DeeplinkDialogEvent) {
        finish()
    }
}
