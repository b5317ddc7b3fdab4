/*
 * Hosts the remote check deposit flow in one container. It starts with either the TIN selection
 * fragment or the deposit fragment, depending on whether TIN mode is on in AppSession. The start
 * fragment is added under a string tag, and back handling and the logout dialog use those tags to
 * find it later. RDCWrapper is registered in onCreate and unregistered in onDestroy, so the two
 * calls stay paired over the activity's lifetime.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import app.session.AppSession
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.RDCDepositCheckFragment
import com.banking.bankinglibrary.activities.fragment.RDCTinSelectionFragment
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.controller.BaseFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.RDCWrapper
import deposit.ui.DepositFragment
import logging.Logger
import viewmodel.RdcViewModel

class RDCCheckDepositActivity : IFSActivityController() {
    private val fragmentContainerId: Int = R.id.rdc_alvetec_fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        inBackground = intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false)

        setActionBarVisibility(View.VISIBLE)

        // The viewModels delegate is scoped to the activity's ViewModelStore, so the same instance
        // is returned after recreation even though this property is local.
        val viewModel: RdcViewModel by viewModels()
        viewModel.initialize()

        setupLayout(R.layout.activity_rdc_check_deposit, null)

        val appSession = AppSession.instance
        val fragment: BankingBaseFragment
        val fragmentTag: String
        if (!appSession.isTinModeEnabled) {
            fragment = RDCDepositCheckFragment()
            fragmentTag = "RDCCheckDepositFragment"
        } else {
            fragment = RDCTinSelectionFragment()
            fragmentTag = "RDCTinSelectionFragment"
        }
        addFragmentWithTag(fragment, fragmentContainerId, fragmentTag)

        RDCWrapper.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        Logger.log("Destroy")
        RDCWrapper.unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            val currentFragment = supportFragmentManager.findFragmentById(fragmentContainerId)
            // While the header is hidden, back asks to confirm logout instead of navigating.
            return if (!actionBar.isHeaderVisible()) {
                showLogoutDialog()
                true
            } else when (currentFragment) {
                is RDCDepositCheckFragment, is DepositFragment -> {
                    RDCWrapper.resetRdc()
                    supportFragmentManager.popBackStack()

                    if (supportFragmentManager.findFragmentByTag("RDCTinSelectionFragment") == null) {
                        removeFragmentById(fragmentContainerId)
                        finish()
                    }
                    true
                }

                is RDCTinSelectionFragment -> {
                    removeFragmentById(fragmentContainerId)
                    finish()
                    true
                }

                else -> {
                    super.onKeyDown(keyCode, event)
                }
            }
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Looks up the deposit fragment's tag first, then the TIN selection tag. If neither lookup
     * yields a BankingBaseFragment, dialogFragment is left unchanged, but the dialog still opens.
     */
    private fun showLogoutDialog() {
        var fragment = supportFragmentManager.findFragmentByTag("RDCCheckDepositFragment")
        if (fragment == null) {
            fragment = supportFragmentManager.findFragmentByTag("RDCTinSelectionFragment")
        }

        if (fragment is BankingBaseFragment) {
            dialogFragment = fragment
            // 101 is the request id of the logout confirmation dialog
            fragment.setCurrentRequestId(101)
        }
        showDialog(101)
    }

    override fun onActionItemSelected(itemId: Int): Boolean {
        if (itemId == R.id.app_header_logout) {
            showLogoutDialog()
            return true
        } else {
            return super.onActionItemSelected(itemId)
        }
    }

    /**
     * TIN mode selects BMA_RDC and otherwise RDC, matching the start fragment chosen in onCreate.
     */
    override fun getCurrentNavItem(): StaticNavigationItem {
        val appSession = AppSession.instance

        return if (appSession.isTinModeEnabled) {
            StaticNavigationItem.BMA_RDC
        } else {
            StaticNavigationItem.RDC
        }
    }
}
