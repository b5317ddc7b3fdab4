/*
 * Drives the mobile cash screen by loading the user's mobile cash accounts through
 * PelnoViaViewModel and choosing a fragment for pelnoViaFragmentContainer from the result. An
 * enabled account opens the request-code screen. When no account is enabled, or the account record
 * is missing, an account is created from checking accounts; a missing customer record opens the
 * welcome screen instead. Eligible accounts are either listed for choice or, when there is only
 * one, selected directly. Three ResourceView observers share one progress dialog and one error
 * path, and showProgress hides the container during loads until a show method makes it visible
 * again.
 */
package com.banking.bankinglibrary.activities

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import analytics.AnalyticsTracker
import accounts.notifications.DialogManager
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.PelnoViaFaqFragment
import com.banking.bankinglibrary.activities.fragment.PelnoViaRequestCodeFragment
import com.banking.bankinglibrary.activities.fragment.PelnoViaSelectAccountFragment
import com.banking.bankinglibrary.activities.fragment.PelnoViaWelcomeFragment
import com.banking.bankinglibrary.analytics.IfsAppSection
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.arch.EventObserver
import com.banking.bankinglibrary.arch.ResourceObserver
import com.banking.bankinglibrary.arch.ResourceView
import com.banking.bankinglibrary.business.PelnoViaViewModel
import com.banking.bankinglibrary.controller.AbstractTabFragment
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaAccountStatus
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaBadAuthException
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaErrorCode
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaRecordNotFoundException
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.Utils
import com.banking.databinding.MobileCashBinding

class PelnoViaActivity : NestedFragmentActivity() {
    private lateinit var binding: MobileCashBinding
    private lateinit var viewModel: PelnoViaViewModel
    /**
     * Created in onCreate before any observer is attached, because every observer's showLoading
     * uses it and showNetworkError hides it.
     */
    private lateinit var progressDialog: Dialog

    /**
     * Returns true for every instance; onCreate pairs this with loading accounts only when there
     * is no saved state.
     */
    override fun shouldSaveFragments(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = MobileCashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        progressDialog = DialogManager.getInstance().createProgressDialog(
            AlertDialog.Builder(this),
            Utils.getStringResource(R.string.Please_wait),
            this
        )

        this.actionBar.setHomeVisibility(View.VISIBLE)

        // When launched as a bottom navigation item, the screen shows no up arrow, and back asks
        // to confirm logout through NestedFragmentActivity.onKeyDown.
        this.inBackground = intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false)
        // inBackground was assigned on the line above, so the non-null assertion holds here.
        this.actionBar.setHomeAsUpEnabled(!inBackground!!)

        viewModel = ViewModelProviders.of(this).get(PelnoViaViewModel::class.java)
        viewModel.accounts.observe(this, EventObserver(accountsObserver, false))
        viewModel.firstAccount.observe(this, ResourceObserver(firstAccountObserver))
        viewModel.eligibleAccounts.observe(this, ResourceObserver(eligibleAccountsObserver))

        // On recreation the ViewModel instance is retained and fragments are restored, so accounts
        // are not fetched again.
        if (savedInstanceState == null) {
            viewModel.loadAccounts()
        }
    }

    /**
     * Handles the result of loadAccounts: success picks an enabled account, not-found is split by
     * error code in handleRecordError, and any other error shows the generic request-code message.
     */
    private val accountsObserver = object : ResourceView<List<PelnoViaAccount>> {
        override fun showSuccess(data: List<PelnoViaAccount>) {
            selectEnabledAccount(data)
        }

        override fun showLoading(loading: Boolean) {
            showProgress(loading)
        }

        override fun showError(error: Throwable) {
            this@PelnoViaActivity.showError(error, R.string.mobile_cash_request_code_generic_error)
        }

        override fun showNotFound(error: Throwable) {
            handleRecordError(error)
        }
    }

    /**
     * On success, first() throws on an empty list, so a non-empty list is expected; that first
     * account goes to the request-code screen.
     */
    private val firstAccountObserver = object : ResourceView<List<PelnoViaAccount>> {
        override fun showSuccess(data: List<PelnoViaAccount>) {
            showAccountDetail(data.first())
        }

        override fun showLoading(loading: Boolean) {
            showProgress(loading)
        }

        override fun showError(error: Throwable) {
            this@PelnoViaActivity.showError(error, R.string.mobile_cash_welcome_error_unable_to_create_new_mobile_cash_account)
        }
    }

    private val eligibleAccountsObserver = object : ResourceView<List<PelnoViaEligibleAccount>> {
        override fun showSuccess(data: List<PelnoViaEligibleAccount>) {
            handleEligibleAccounts(data)
        }

        override fun showLoading(loading: Boolean) {
            showProgress(loading)
        }

        override fun showError(error: Throwable) {
            this@PelnoViaActivity.showError(error, R.string.mobile_cash_welcome_error_loading_eligible_accounts)
        }

        // A not-found answer is treated as an empty list, which ends in the
        // no-eligible-checking-account message.
        override fun showNotFound(error: Throwable) {
            handleEligibleAccounts(listOf())
        }
    }

    private fun startWithAccount(account: PelnoViaEligibleAccount) {
        viewModel.selectEligibleAccount(account)
    }

    /**
     * Example: two eligible accounts open the selection fragment, one account is passed to
     * selectEligibleAccount without asking, and zero accounts show a message. Analytics are
     * tracked in all three cases.
     */
    private fun handleEligibleAccounts(eligibleAccounts: List<PelnoViaEligibleAccount>) {
        AnalyticsTracker.trackSection(IfsAppSection.MOBILE_CASH)
        AnalyticsTracker.trackState(IfsAppState.MOBILE_CASH_OPENED)
        if (eligibleAccounts.size > 1) {
            showAccountSelection(eligibleAccounts)

        } else if (eligibleAccounts.size == 1) {
            startWithAccount(eligibleAccounts.first())

        } else {
            showMessageById(R.string.mobile_cash_welcome_error_no_eligible_checking_account)
        }
    }

    private fun showAccountDetail(account: PelnoViaAccount) {
        binding.container.visibility = View.VISIBLE

        addFragmentOpt(PelnoViaRequestCodeFragment.newInstance(account), R.id.pelnoViaFragmentContainer, false)
    }

    private fun showAccountSelection(accounts: List<PelnoViaEligibleAccount>) {
        binding.container.visibility = View.VISIBLE

        addFragmentOpt(PelnoViaSelectAccountFragment.newInstance(accounts), R.id.pelnoViaFragmentContainer, false)
    }

    private fun showWelcome() {
        binding.container.visibility = View.VISIBLE

        addFragmentOpt(PelnoViaWelcomeFragment(), R.id.pelnoViaFragmentContainer, false)
    }

    /**
     * A PelnoViaBadAuthException clears the session through showNetworkError. Any other error is
     * shown as a message over an attached fragment; with no fragment attached there is nothing
     * left to display, so a toast is shown and the activity finishes.
     */
    fun showError(throwable: Throwable, message: Int) {
        if (throwable is PelnoViaBadAuthException) {
            showNetworkError(progressDialog)
        } else {
            if (supportFragmentManager.fragments.isNotEmpty()) {
                showMessageById(message)
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    /**
     * Only the first account whose status is ENABLED is used; when none is enabled, a new account
     * is requested from the checking accounts.
     */
    private fun selectEnabledAccount(accounts: List<PelnoViaAccount>) {
        val enabledAccount = accounts.firstOrNull { it.status == PelnoViaAccountStatus.ENABLED }

        if (enabledAccount != null) {
            showAccountDetail(enabledAccount)
        } else {
            loadCheckingAccounts()
        }
    }

    /**
     * CUSTOMER_NOT_FOUND leads to the welcome screen and ACCOUNT_NOT_FOUND to account creation;
     * other codes and other exception types get the generic error.
     */
    private fun handleRecordError(e: Throwable) {
        if (e is PelnoViaRecordNotFoundException) {
            val error = e.error
            when (error.code) {
                PelnoViaErrorCode.CUSTOMER_NOT_FOUND -> showWelcome()
                PelnoViaErrorCode.ACCOUNT_NOT_FOUND -> loadCheckingAccounts()
                else -> showError(e, R.string.mobile_cash_request_code_generic_error)
            }
        } else {
            showError(e, R.string.mobile_cash_request_code_generic_error)
        }
    }

    /**
     * Reads checking accounts from the view model and calls createAccount with them when there is
     * at least one; otherwise it shows a message and stops.
     */
    private fun loadCheckingAccounts() {
        val accounts = viewModel.getCheckingAccounts()

        if (accounts.isEmpty()) {
            showMessageById(R.string.mobile_cash_welcome_error_no_checking_account)
        } else {
            viewModel.createAccount(accounts)
        }
    }

    /**
     * Dismissing the dialog does not make the container visible again; each show method sets it
     * VISIBLE before adding its fragment.
     */
    private fun showProgress(loading: Boolean) {
        if (loading) {
            binding.container.visibility = View.GONE

            progressDialog.show()
        } else {
            progressDialog.dismiss()
        }
    }

    override fun getFragmentContainerId() = R.id.pelnoViaFragmentContainer

    /**
     * All four fragment classes map to the same container id that getFragmentContainerId reports.
     */
    override fun getFragmentIdMap(): Map<Class<out AbstractTabFragment>, Int> = mapOf(
        PelnoViaWelcomeFragment::class.java to R.id.pelnoViaFragmentContainer,
        PelnoViaRequestCodeFragment::class.java to R.id.pelnoViaFragmentContainer,
        PelnoViaFaqFragment::class.java to R.id.pelnoViaFragmentContainer,
        PelnoViaSelectAccountFragment::class.java to R.id.pelnoViaFragmentContainer
    )

    override fun getCurrentNavItem() = StaticNavigationItem.MOBILE_CASH
}
