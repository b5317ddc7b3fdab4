/*
 * Lists the eligible checking accounts passed in as arguments and lets the user pick one. It asks
 * the view model to create an account for the pick, and on success moves on to the request-code
 * screen. onCreate reads the arguments and gets the view model. onViewCreated maps the accounts
 * for display, binds the adapter and observes the view model's accounts through the inner
 * callback. The callback sends loading changes to the progress display, errors to the hosting
 * PelnoViaActivity, and success to navigation with the first account returned.
 */
package com.banking.bankinglibrary.activities.fragment

import analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.PelnoViaActivity
import com.banking.bankinglibrary.adapters.AccountSelectAdapter
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.arch.ResourceObserver
import com.banking.bankinglibrary.arch.ResourceView
import com.banking.bankinglibrary.business.PelnoViaAccountsViewModel
import com.banking.bankinglibrary.components.requireArgs
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount
import com.banking.databinding.MobileCashSelectAccountBinding
import pelnovia.getPelnoViaAccountNumber

class PelnoViaSelectAccountFragment : BankingBaseFragment() {

    private lateinit var viewModel: PelnoViaAccountsViewModel
    /**
     * Assigned in onCreate from the arguments. onViewCreated and onAccountSelected read it, so
     * both depend on onCreate having run first.
     */
    private lateinit var pelnoViaAccounts: List<PelnoViaEligibleAccount>
    private val accountsCallback = PelnoViaAccountsCallback()

    private var binding: MobileCashSelectAccountBinding? = null
    /**
     * Throws NullPointerException if used before onCreateView or after onDestroy clears binding.
     */
    private val mBinding
        get() = binding!!

    private fun onAccountSelected(account: Account) {
        // Maps the tapped display account back to its eligible account by comparing account
        // numbers. first throws NoSuchElementException if mapToAccounts produced an account whose
        // number matches none of pelnoViaAccounts.
        val eligibleAccount =
            pelnoViaAccounts.first { it.accountNumber == account.getPelnoViaAccountNumber() }
        viewModel.createAccount(eligibleAccount)
    }

    private fun navigateToRegistration(account: PelnoViaAccount) {
        AnalyticsTracker.trackState(IfsAppState.MOBILE_CASH_USER_REGISTERED)
        // The request-code fragment goes into the container that holds this fragment's view, found
        // through the view's parent id. requireView throws if the view does not exist.
        getIFSActivity().addFragmentOpt(
            PelnoViaRequestCodeFragment.newInstance(account), (requireView().parent as ViewGroup).id, false
        )
    }

    private fun loadEligibleAccounts() {
        arguments.requireArgs("eligibleCheckingAccounts")
        requireArguments().apply {
            // The !! throws NullPointerException when the bundle has no list under this key. The
            // key must match the one newInstance writes.
            pelnoViaAccounts =
                getParcelableArrayList<PelnoViaEligibleAccount>("eligibleCheckingAccounts")!!
        }
    }

    private fun showLoading(loading: Boolean) {
        if (loading) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loadEligibleAccounts()

        // The view model is scoped to this fragment, so it outlives configuration changes.
        viewModel = ViewModelProviders.of(this)
            .get(PelnoViaAccountsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        binding = MobileCashSelectAccountBinding.inflate(layoutInflater, container, false)
        return mBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        binding = null
    }

    override fun onResume() {
        super.onResume()
        getIFSActivity().getActionBarController().setTitle(getString(R.string.mobile_cash_select_account_title))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and a recreated
        // view registers afresh.
        viewModel.accounts.observe(viewLifecycleOwner, ResourceObserver(accountsCallback))

        mBinding.accountList.layoutManager = LinearLayoutManager(context)
        mBinding.accountList.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))

        val accounts = viewModel.mapToAccounts(pelnoViaAccounts)
        mBinding.accountList.adapter = AccountSelectAdapter(accounts, this::onAccountSelected)

        // With no eligible accounts the list is still bound, though empty, and a snackbar explains
        // why.
        if (accounts.isEmpty()) {
            showSnackbarResource(R.string.mobile_cash_select_account_no_eligible_accounts)
        }
    }

    private inner class PelnoViaAccountsCallback : ResourceView<List<PelnoViaAccount>> {
        override fun showSuccess(data: List<PelnoViaAccount>) {
            // first throws NoSuchElementException if the view model reports success with an empty
            // list.
            navigateToRegistration(data.first())
        }

        override fun showError(error: Throwable) {
            // check throws IllegalStateException once the fragment is detached. The cast throws
            // ClassCastException if the host is not PelnoViaActivity.
            check(activity != null) { "activity is null when it was not expected to be." }
            (activity as PelnoViaActivity).showError(
                error,
                R.string.mobile_cash_select_account_error_creating_account
            )
        }

        override fun showLoading(loading: Boolean) {
            // The qualified this is required. An unqualified call would resolve to this inner
            // showLoading and recurse forever.
            this@PelnoViaSelectAccountFragment.showLoading(loading)
        }
    }

    companion object {
        fun newInstance(eligibleAccounts: List<PelnoViaEligibleAccount>): PelnoViaSelectAccountFragment {
            val args = Bundle()
            // putParcelableArrayList needs an ArrayList, so the list is copied into one.
            args.putParcelableArrayList(
                "eligibleCheckingAccounts",
                ArrayList(eligibleAccounts)
            )

            val fragment = PelnoViaSelectAccountFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
