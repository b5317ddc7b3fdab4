/*
 * Base for activities that show one current fragment in the container given by
 * getFragmentContainerId, and that route the action bar's home and logout items and the back key
 * to that fragment. Home and back go first to a current fragment that is a BackNavigationFragment.
 * Otherwise back depends on inBackground: it asks to confirm logout when that is set and does a
 * normal back press when it is not. Logout confirmation stores the current fragment as
 * dialogFragment before calling showDialog.
 */
package com.banking.bankinglibrary.activities

import android.app.Dialog
import android.view.KeyEvent
import android.widget.Toast
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.AbstractTabFragment
import com.banking.bankinglibrary.controller.IFSActivityController

abstract class NestedFragmentActivity : IFSActivityController() {

    /**
     * Subclasses return the view id whose current fragment receives navigation events;
     * confirmLogout needs an AbstractTabFragment there.
     */
    abstract fun getFragmentContainerId(): Int

    fun confirmLogout() {
        val currentFagment = supportFragmentManager.findFragmentById(getFragmentContainerId())

        // The cast throws if the container is empty or holds a fragment that is not a
        // AbstractTabFragment.
        this.dialogFragment = currentFagment as AbstractTabFragment
        // 101 is the request id of the logout confirmation dialog
        this.dialogFragment.setCurrentRequestId(101)
        showDialog(101)
    }

    override fun onActionItemSelected(itemId: Int): Boolean {
        if (itemId == android.R.id.home) {
            val currentFragment = supportFragmentManager.findFragmentById(getFragmentContainerId())

            // Home returns early only for a BackNavigationFragment; any other fragment falls
            // through to the superclass handling below.
            if (currentFragment is BackNavigationFragment) {
                return currentFragment.returnToParent()
            }
        } else if (itemId == R.id.app_header_logout) {
            confirmLogout()

            return true
        }

        return super.onActionItemSelected(itemId)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var handled = true
        // Only the back key is intercepted here; other keys and a null event go to the superclass.
        if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
            val currentFragment = supportFragmentManager.findFragmentById(getFragmentContainerId())

            if (currentFragment is BackNavigationFragment) {
                return currentFragment.navigateBack()
            } else if (inBackground) {
                confirmLogout()
            } else if (!inBackground) {
                onBackPressed()
            } else {
                handled = super.onKeyDown(keyCode, event)
            }
        } else {
            handled = super.onKeyDown(keyCode, event)
        }

        return handled
    }

    /**
     * Hides the progress dialog, clears session data and then shows a long toast; this method does
     * not finish the activity.
     */
    fun showNetworkError(progressDialog: Dialog) {
        progressDialog.hide()
        this.clearSessionData()

        Toast.makeText(this, R.string.Network_Error, Toast.LENGTH_LONG).show()
    }
}
