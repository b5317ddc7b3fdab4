/*
 * Runs the welcome screen of the mobile cash flow and routes the view model's results to the next
 * screen. Tapping continue asks the view model to create an account from the user's checking
 * accounts, and a successful result opens a request-code screen for the first account returned.
 * Eligible-account results go through handleEligibleAccounts, which opens a selector, passes a
 * single account straight back to the view model, or shows a snackbar. Both result streams reach
 * two inner callbacks that share the fragment's progress indicator. The binding exists from
 * onCreateView until onDestroy, and getBinding throws outside that window.
 */
package com.banking.bankinglibrary.activities.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuItemCompat
import androidx.lifecycle.ViewModelProviders
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.PelnoViaActivity
import com.banking.bankinglibrary.arch.EventObserver
import com.banking.bankinglibrary.arch.ResourceView
import com.banking.bankinglibrary.business.PelnoViaWelcomeViewModel
import com.banking.bankinglibrary.components.getTintedDrawable
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount
import com.google.android.material.snackbar.Snackbar
import com.banking.databinding.MobileCashWelcomeBinding

class PelnoViaWelcomeFragment : BankingBaseFragment() {
    /**
     * Nullable so it can be dropped in onDestroy; getBinding unwraps it with !!.
     */
    private var binding: MobileCashWelcomeBinding? = null
    private lateinit var viewModel: PelnoViaWelcomeViewModel

    /**
     * Built once per fragment instance, so every time onViewCreated registers observers it reuses
     * these same callback objects.
     */
    private val eligibleAccountsCallback = EligibleAccountsCallback()
    private val newAccountCallback = NewAccountCallback()

    private fun showNewAccount(pelnoViaAccount: PelnoViaAccount) {
        val requestCodeFragment = PelnoViaRequestCodeFragment.newInstance(pelnoViaAccount)
        // The request-code screen goes into the container that holds this fragment's view, found
        // through the parent's id; requireView throws if there is no view yet.
        getIFSActivity().addFragmentOpt(requestCodeFragment, (requireView().parent as ViewGroup).id, false)
    }

    private fun showAccountSelector(eligibleAccounts: List<PelnoViaEligibleAccount>) {
        val fragment = PelnoViaSelectAccountFragment.newInstance(eligibleAccounts)
        getIFSActivity().addFragmentOpt(fragment, (requireView().parent as ViewGroup).id, false)
    }

    private fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    // Receives the result of creating a new mobile cash account
    private inner class NewAccountCallback : ResourceView<List<PelnoViaAccount>> {
        override fun showSuccess(data: List<PelnoViaAccount>) {
            // first() throws NoSuchElementException if the view model reports success with an
            // empty list.
            showNewAccount(data.first())
        }

        override fun showLoading(isLoading: Boolean) {
            this@PelnoViaWelcomeFragment.showLoading(isLoading)
        }

        override fun showError(error: Throwable) {
            // A host other than PelnoViaActivity fails here with ClassCastException.
            if (activity != null) {
                (activity as PelnoViaActivity).showError(error, R.string.mobile_cash_welcome_error_unable_to_create_new_mobile_cash_account)
            } else {
                // Throwing here turns a detached fragment into a crash rather than an error that
                // is silently dropped.
                throw IllegalStateException("activity is null when it was not expected to be.")
            }
        }
    }

    /**
     * For example, three accounts open the selector, one account skips the selector and is
     * selected at once, and zero accounts show the no-eligible-account message.
     */
    fun handleEligibleAccounts(accounts: List<PelnoViaEligibleAccount>) {
        if (accounts.size > 1) {
            showAccountSelector(accounts)
        } else if (accounts.size == 1) {
            selectAccount(accounts.first())
        } else {
            showSnackbarResource(R.string.mobile_cash_welcome_error_no_eligible_checking_account)
        }
    }

    // Receives the accounts eligible for mobile cash; "not found" is treated as an empty list
    private inner class EligibleAccountsCallback : ResourceView<List<PelnoViaEligibleAccount>> {
        override fun showSuccess(data: List<PelnoViaEligibleAccount>) {
            handleEligibleAccounts(data)
        }

        override fun showLoading(isLoading: Boolean) {
            this@PelnoViaWelcomeFragment.showLoading(isLoading)
        }

        override fun showError(error: Throwable) {
            if (activity != null) {
                (activity as PelnoViaActivity).showError(error, R.string.mobile_cash_welcome_error_loading_eligible_accounts)
            } else {
                throw IllegalStateException("activity is null when it was not expected to be.")
            }
        }

        override fun showNotFound(error: Throwable) {
            handleEligibleAccounts(emptyList())
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the info icon never appears.
        this.setHasOptionsMenu(true)
        // Must run before onViewCreated reads the lateinit field, or an
        // UninitializedPropertyAccessException is thrown.
        viewModel = ViewModelProviders.of(this).get(PelnoViaWelcomeViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MobileCashWelcomeBinding.inflate(layoutInflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are tied to the view lifecycle, so they are removed with the view and not
        // stacked when the view is recreated.
        viewModel.eligibleAccounts.observe(viewLifecycleOwner, EventObserver(eligibleAccountsCallback, false))
        viewModel.newAccount.observe(viewLifecycleOwner, EventObserver(newAccountCallback, false))

        getBinding().continueButton.setOnClickListener { continueWithCheckingAccount() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // From here on getBinding throws, so no binding access may follow this point.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        val controller = getIFSActivity()
        // The header is hidden when this screen is opened from the bottom navigation menu
        controller.getActionBarWrapper().setHeaderVisible(!intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false))
        controller.updateTitle()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val infoMenuItem = menu.add(0, MENU_INFO, 0, getString(R.string.mobile_cash_welcome_info_icon))
                .setIcon(resources.getTintedDrawable(requireContext(), R.drawable.icon_info_svg, R.color.action_bar_text_color))
        // Keeps the icon in the action bar instead of the overflow menu; the content description
        // gives it a spoken label.
        infoMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        MenuItemCompat.setContentDescription(infoMenuItem, getString(R.string.mobile_cash_welcome_info_icon))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            MENU_INFO -> {
                // Same container lookup as the other screens, but this call passes true as the
                // last argument where the others pass false.
                getIFSActivity().addFragmentOpt(PelnoViaFaqFragment(), (requireView().parent as ViewGroup).id, true)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun selectAccount(eligibleAccount: PelnoViaEligibleAccount) {
        viewModel.selectEligibleAccount(eligibleAccount)
    }

    fun continueWithCheckingAccount() {
        // With no checking accounts no request is sent; otherwise the whole list goes to the view
        // model and the outcome comes back through newAccountCallback.
        val checkingAccounts = viewModel.checkingAccounts
        if (checkingAccounts.isEmpty()) {
            Snackbar.make(requireView(), R.string.mobile_cash_welcome_error_no_checking_account, Snackbar.LENGTH_SHORT).show()
        } else {
            viewModel.createNewAccount(checkingAccounts)
        }
    }

    fun getBinding(): MobileCashWelcomeBinding {
        return binding!!
    }

    companion object {
        /**
         * Id given to the info item in onCreateOptionsMenu and matched in onOptionsItemSelected.
         */
        private const val MENU_INFO = Menu.FIRST
    }
}
