/*
 * Runs the access code screen for one mobile cash account. The account arrives in the arguments,
 * and a PelnoViaRequestCodeViewModel loads eligible accounts and requests codes; two ResourceView
 * objects turn its order and account resources into UI changes. Pressing the code button disables
 * it and asks the view model for a code. On success the code is shown and the button stays
 * disabled until the remaining-time stream reaches zero. The info menu item opens the FAQ, and a
 * non-empty account list opens PelnoViaSelectAccountFragment; both are added into the container
 * that holds this fragment's view.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.PelnoViaActivity
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.arch.ResourceObserver
import com.banking.bankinglibrary.arch.ResourceView
import com.banking.bankinglibrary.business.PelnoViaRequestCodeViewModel
import com.banking.bankinglibrary.components.getTintedDrawable
import com.banking.bankinglibrary.components.requireArgs
import com.banking.bankinglibrary.components.tintImageView
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaOrder
import accounts.notifications.AccessibilityUtils
import com.banking.databinding.MobileCashRequestCodeBinding
import analytics.AnalyticsTracker
import viewmodel.AccountViewModel

/**
 * A Fragment that shows the "Access Code" screen
 */
class PelnoViaRequestCodeFragment : BankingBaseFragment() {
    private var _binding: MobileCashRequestCodeBinding? = null
    private lateinit var account: PelnoViaAccount
    private var existingOrderId: String? = null
    private lateinit var viewModel: PelnoViaRequestCodeViewModel

    /**
     * Receives order results through ResourceObserver. A not-found result returns the screen to
     * the request form instead of reporting an error.
     */
    private val requestCodeObserver = object : ResourceView<PelnoViaOrder> {
        override fun showSuccess(data: PelnoViaOrder) {
            showCode(data)
        }

        override fun showLoading(isLoading: Boolean) {
            updateLoadingState(isLoading)
        }

        override fun showError(throwable: Throwable) {
            // The error is reported through PelnoViaActivity, so a missing activity fails loudly
            // rather than being cast.
            if (activity == null) {
                throw IllegalStateException("activity is null when it was not expected to be.")
            } else {
                (activity as PelnoViaActivity).showError(throwable, R.string.mobile_cash_request_code_generic_error)
            }
        }

        override fun showNotFound(throwable: Throwable) {
            resetCodeView()
        }
    }

    /**
     * Receives the eligible account list. Its loading state drives the shared progress indicator,
     * not the progress bar inside the layout.
     */
    private val accountsObserver = object : ResourceView<List<PelnoViaEligibleAccount>> {
        override fun showSuccess(data: List<PelnoViaEligibleAccount>) {
            showAccountSelection(data)
        }

        override fun showLoading(isLoading: Boolean) {
           setProgressVisible(isLoading)
        }

        override fun showError(throwable: Throwable) {
            if (activity == null) {
                throw IllegalStateException("activity is null when it was not expected to be.")
            } else {
                (activity as PelnoViaActivity).showError(throwable, R.string.mobile_cash_request_code_error_loading_accounts)
            }

        }
    }

    /**
     * Fails through requireArgs when the account argument is absent. newInstance writes both keys
     * that are read here.
     */
    private fun readArguments() {
        arguments.requireArgs("account")
        requireArguments().also {
            account = it.getParcelable("account")!!
            existingOrderId = it.getString("existing_order_id")
        }
    }

    /**
     * An empty list only shows a message, and through the override below that also re-enables the
     * code button.
     */
    fun showAccountSelection(accounts: List<PelnoViaEligibleAccount>) {
        if (accounts.isEmpty()) {
            showSnackbarResource(R.string.mobile_cash_request_code_no_eligible_accounts)
        } else {
            val fragment = PelnoViaSelectAccountFragment.newInstance(accounts)
            // The new fragment goes into the container holding this fragment's own view, so
            // requireView throws if this runs while no view exists.
            getIFSActivity().addFragmentOpt(fragment, (requireView().parent as ViewGroup).id, false)
        }
    }


    override fun showSnackbarResource(messageResId: Int) {
        super.showSnackbarResource(messageResId)
        // Re-enable the button
        binding.codeButton.isEnabled = true
    }

    private val binding: MobileCashRequestCodeBinding
        get() = _binding!!

    private fun setProgressVisible(visible: Boolean) {
        if (visible) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    /**
     * Puts the screen back into its initial request state: form shown, code hidden, and the button
     * enabled with the get-code label.
     */
    fun resetCodeView() {
        binding.progressBar.visibility = View.GONE
        binding.codeButton.setText(R.string.mobile_cash_request_code_btn_get_code)
        binding.codeButton.isEnabled = true
        binding.codeButton.visibility = View.VISIBLE
        binding.formContainer.visibility = View.VISIBLE
        binding.codeContainer.visibility = View.GONE
    }

    fun showCode(order: PelnoViaOrder) {
        binding.codeButton.setText(R.string.mobile_cash_request_code_btn_get_new_code)
        // The button stays disabled while a code is shown, and updateTimer enables it again once
        // the remaining time runs out.
        binding.codeButton.isEnabled = false
        binding.formContainer.visibility = View.GONE
        binding.codeContainer.visibility = View.VISIBLE
        binding.accessCodeText.text = AccessibilityUtils.addZeroWidthSeparators(order.accessCode)
    }

    /**
     * Loading hides both the form and the code and disables the button. When loading finishes, the
     * form is shown again but the code stays hidden until showCode reveals it.
     */
    fun updateLoadingState(isLoading: Boolean) {
        binding.formContainer.visibility = if (isLoading) View.GONE else View.VISIBLE
        binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.codeContainer.visibility = View.GONE
        binding.codeButton.isEnabled = !isLoading
    }

    fun updateTimer(timeMillis: Long) {
        binding.timerText.text = viewModel.formatRemainingTime(timeMillis)
        // Any value of zero or below, such as 0 or -500, re-enables the button; positive values
        // leave it as it is.
        if (timeMillis <= 0) {
            binding.codeButton.isEnabled = true
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        readArguments()
        setHasOptionsMenu(true)
        // The view model is scoped to this fragment, so it keeps its loaded accounts and order
        // state while the fragment's view is recreated.
        viewModel = ViewModelProviders.of(this).get(PelnoViaRequestCodeViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        val drawable = resources.getTintedDrawable(requireContext(), R.drawable.icon_info_svg, R.color.action_bar_text_color)
        val contentDescription = getString(R.string.mobile_cash_welcome_info_icon)
        // Item id 1 is the value that onOptionsItemSelected checks to open the FAQ.
        val add = menu.add(0, 1, 0, contentDescription)
        add.setIcon(drawable).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        MenuItemCompat.setContentDescription(add, contentDescription)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        _binding = MobileCashRequestCodeBinding.inflate(layoutInflater, viewGroup, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Only the info item with id 1 is handled here; any other item goes to the superclass.
        if (menuItem.itemId != 1) {
            return super.onOptionsItemSelected(menuItem)
        }
        val ifsActivity = getIFSActivity()
        val pelnoViaFaqFragment = PelnoViaFaqFragment()
        ifsActivity.addFragmentOpt(
            pelnoViaFaqFragment,
            (requireView().parent as ViewGroup).id,
            true
        )
        return true
    }

    override fun onResume() {
        super.onResume()
        getIFSActivity().let {
            // Home-as-up is turned off when the host intent marks this screen as a bottom
            // navigation entry. It is turned on otherwise, including when the extra is absent.
            it.actionBar.setDisplayHomeAsUpEnabled(!intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false))
            it.updateTitle()
        }
        // Accounts are fetched once per view model, so returning to the screen does not load them
        // again.
        if (!viewModel.hasLoadedAccounts()) {
            viewModel.loadEligibleAccounts(account.institutionUserId)
        }
        AnalyticsTracker.trackState(IfsAppState.MOBILE_CASH_REQUEST_A_CODE)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val lifecycleOwner = viewLifecycleOwner
        // The observers are tied to the view lifecycle, so they stop before the binding is cleared
        // in onDestroyView.
        viewModel.orderResource.observe(lifecycleOwner, ResourceObserver(requestCodeObserver))
        viewModel.eligibleAccountsResource.observe(lifecycleOwner, ResourceObserver(accountsObserver))
        viewModel.remainingTime.observe(lifecycleOwner, Observer { updateTimer(it) })

        //recolor the timer image
        binding.pelnoViaRequestCodeImgTimer.tintImageView(R.color.colorPrimary)

        binding.codeButton.setOnClickListener {
            AnalyticsTracker.trackState(IfsAppState.MOBILE_CASH_CODE_REQUESTED)
            // The button is disabled at once so it cannot be pressed again while the request runs.
            // It is enabled again by resetCodeView, showSnackbarResource, the end of loading or
            // the timer expiring.
            binding.codeButton.isEnabled = false
            viewModel.requestCode(account)
        }
        binding.refreshButton.setOnClickListener { viewModel.refreshCode() }

        // The account view is bound only if the view model finds an account with this number;
        // otherwise it is left as inflated.
        viewModel.findAccount(account.accountNumber)?.let {
            binding.accountView.setAccountViewModel(AccountViewModel(it))
        }
    }

    companion object {
        /**
         * existingOrderId defaults to null, which stores a null string under existing_order_id.
         */
        fun newInstance(
            account: PelnoViaAccount,
            existingOrderId: String? = null
        ): PelnoViaRequestCodeFragment {
            return PelnoViaRequestCodeFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("account", account)
                    putString("existing_order_id", existingOrderId)
                }
            }
        }
    }
}
