/*
 * Shows the session's active tax ID accounts in a list, with the currently selected one passed to
 * the adapter. A tap stores the tapped account as the session's selection, then adds the check
 * deposit fragment for that account's product user GUID. The adapter is rebuilt in every onStart,
 * so the list reflects the session data each time the screen returns. onResume sets the home
 * button and the title.
 */
package com.banking.bankinglibrary.activities.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.adapters.TinChooserRecyclerViewAdapter
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.interfaces.ActionBarListener
import com.banking.bankinglibrary.utils.Utils
import com.banking.databinding.TinSelectionBinding
import app.navigation.NavigationHelper
import app.session.AppSession

/**
 * Lets the user pick one of the active tax IDs before opening the check deposit screen.
 */
class RDCTinSelectionFragment : BankingBaseFragment() {

    private var binding: TinSelectionBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this flag onCreateOptionsMenu below would never be called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears items left in the menu first, so only the action bar controller's items remain.
        menu.clear()
        getIFSActivity().getActionBarController().inflateMenu(menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        binding = TinSelectionBinding.inflate(inflater, container, false)
        val view = binding?.root
        rootView = view
        return view
    }

    override fun onResume() {
        super.onResume()
        getIFSActivity().getActionBarController().setHomeEnabled(NavigationHelper.isEnabled())
        // Update title
        (activity as ActionBarListener).setActionBarTitle(Utils.getStringResource(R.string.select_tax_id_title))
    }

    override fun onStart() {
        super.onStart()
        // Read fresh from the session singleton on every start.
        val tinCan = AppSession.getInstance().tinAccounts
        val activeTINAccounts = tinCan.activeTINAccounts

        binding?.tinList?.adapter = TinChooserRecyclerViewAdapter(
            activeTINAccounts,
            tinCan.selectedTINAccount) {
            // The selection is saved in the session before navigating, so it is still set when the
            // deposit screen runs and when this list is shown again.
            tinCan.selectedTINAccount = it
            openCheckDepositFragment(it.productUserGuid)
        }
    }

    /**
     * This method will open the RDCCheckDepositFragment
     */
    private fun openCheckDepositFragment(productUserId: String) {
        // Throws ClassCastException if the host activity is not an IFSActivityController.
        val activityController = activity as IFSActivityController
        // The product user GUID is passed under "PRODUCT_USERID_KEY". The tag lets the deposit
        // fragment be found later by name.
        activityController.addFragmentWithTag(RDCDepositCheckFragment().apply {
            arguments = bundleOf(
                "PRODUCT_USERID_KEY" to productUserId
            )
        }, R.id.rdc_alvetec_fragment_container, "RDCCheckDepositFragment")
    }
}
