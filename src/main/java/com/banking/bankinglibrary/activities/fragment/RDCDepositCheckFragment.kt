/*
 * Shows the check-deposit screen. On create it sets the title and sends a remote-deposits request
 * carrying the product user id from the arguments. Replies reach onMessageReceived, which picks a
 * path from arg1. Only code 2002 reads the session's remote deposits: with accounts it embeds the
 * RDC fragment, otherwise it reveals the plain content view. The header's visibility is worked out
 * again on every resume and before the RDC fragment is embedded.
 */
package com.banking.bankinglibrary.activities.fragment

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.interfaces.ActionBarListener
import com.banking.bankinglibrary.model.request.RDCGetRemoteDepositsInfoObj
import com.banking.bankinglibrary.utils.RDCWrapper
import com.banking.bankinglibrary.utils.Utils
import com.banking.databinding.RdcDepositCheckBinding
import app.navigation.NavigationHelper
import app.session.AppSession

class RDCDepositCheckFragment : BankingBaseFragment() {
    private var binding: RdcDepositCheckBinding? = null

    private fun showDepositsOrEmpty() {
        // A missing deposits object and an empty account list both end in the plain content view.
        AppSession.getInstance().remoteDeposits?.let { remoteDeposits ->
            if (remoteDeposits.accounts.isNotEmpty()) {
                updateActionBarVisibility()
                showAlvetecFragment()
            } else {
                showContentView()
            }
        } ?: showContentView()
    }

    private fun showAlvetecFragment() {
        // Uses the activity's fragment manager, not the child one; if the activity is null nothing
        // happens.
        activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.rdc_alvetec_fragment_container, RDCWrapper.createRdcFragment(), "RDCAlvetecCheckDepositFragment")?.commit()
    }

    private fun updateActionBarVisibility() {
        // The header shows when NavigationHelper is enabled or a fragment tagged
        // RDCTinSelectionFragment is in the parent manager.
        getIFSActivity()?.getActionBarWrapper()?.setHeaderVisible(
            NavigationHelper.isEnabled() || parentFragmentManager.findFragmentByTag("RDCTinSelectionFragment") != null
        )
    }

    private fun showContentView() {
        binding?.contentView?.visibility = View.VISIBLE
    }

    override fun handleErrorMessage(message: Message?) {
        // Reveals the content view before the base error handling, so an error still leaves
        // visible content.
        showContentView()
        super.handleErrorMessage(message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as ActionBarListener).setTitle2(Utils.getStringResource(R.string.navigation_depositcheck))
        val rdcGetRemoteDepositsInfoObj = RDCGetRemoteDepositsInfoObj()
        // Stays null when there are no arguments or the key is missing.
        rdcGetRemoteDepositsInfoObj.productUserGuid = arguments?.getString("PRODUCT_USERID_KEY")
        sendRequestWithDelay(rdcGetRemoteDepositsInfoObj)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RdcDepositCheckBinding.inflate(inflater, container, false)
        val root = binding?.root
        rootView = root
        return root
    }

    override fun onResume() {
        super.onResume()
        updateActionBarVisibility()
    }

    override fun onMessageReceived(message: Message?) {
        // Runs before the switch, for every reply code, including errors.
        restartFlow()
        when (message?.arg1) {
            2002 -> {
                showDepositsOrEmpty()
            }
            2005 -> {
                super.onMessageReceived(message)
            }
            else -> {
                handleErrorMessage(message)
            }
        }
    }
}
