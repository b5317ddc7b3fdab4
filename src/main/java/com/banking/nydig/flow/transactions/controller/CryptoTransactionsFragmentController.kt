/*
 * Shows a list of crypto transactions followed by disclaimer rows, and reacts to a state manager's
 * LiveData. onResume starts a fetch through the interactor. The state manager's loading,
 * transactions and error streams then drive the progress indicator, the list or empty state, and a
 * message dialog. The binding exists only between onCreateView and onDestroyView, and the
 * view-updating code goes through it with null-safe calls, so late results leave the screen
 * untouched.
 */
package com.banking.nydig.flow.transactions.controller

import transactions.TransactionsAdapter
import com.banking.bankinglibrary.controller.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import com.banking.core.ui.dialogs.MessageDialog
import com.banking.core.utils.SpannableTextViewListener
import com.banking.nydig.R
import com.banking.nydig.flow.trade.controller.CryptoTradeController
import com.banking.nydig.network.models.RoundedCornerDialogContents
import com.banking.obsarix.network.models.response.CryptoTransactionSummaryModel
import com.banking.obsarix.network.models.response.CryptoTransactionsResponseModel
import com.banking.databinding.FragmentCryptoTransactionsBinding
import disclaimer.DisclaimerAdapter
import app.errordialog.GenericErrorListener
import injection.Injector
import interactor.CryptoTransactionsInteractor
import logging.Logger
import routing.RouterInterface
import account.AccountSession
import statemanager.CryptoTransactionsStateManager
import theme.ButtonStyle

class CryptoTransactionsFragmentController : BaseFragment() {

    /**
     * This is null whenever no view exists, and binding?. calls then skip their UI work.
     */
    private var binding: FragmentCryptoTransactionsBinding? = null

    private lateinit var router: RouterInterface
    /**
     * This is assigned through setInteractor. loadTransactions and item clicks read it, and they
     * throw UninitializedPropertyAccessException if it is still unset.
     */
    private lateinit var interactor: CryptoTransactionsInteractor
    private lateinit var stateManager: CryptoTransactionsStateManager
    private lateinit var transactionsAdapter: TransactionsAdapter
    private var concatAdapter: ConcatAdapter? = null

    private val adapterListener = object : TransactionsAdapter.ClickListenerFactory {
        override fun createClickListener(item: CryptoTransactionSummaryModel): View.OnClickListener {
            // The adapter's currentList is read at click time, so the voided-transaction check
            // uses the latest submitted list.
            return View.OnClickListener {
                item?.let { properItem ->
                    interactor.openTransactionDetail(requireContext(), properItem.id, properItem.hasAssociatedVoidedTransaction(transactionsAdapter.currentList))
                }
            }
        }
    }

    /**
     * Both callbacks only log, so closing the error dialog changes no screen state.
     */
    private class DialogButtonListener : GenericErrorListener {
        override fun onDialogConfirmed(requestCode: Int) {
            Logger.log("Primary dialog button clicked")
        }
        override fun onMessageAction(action: String) {
            Logger.log("Custom dialog button clicked, action = %s", action)
        }
    }

    private val dialogListener = DialogButtonListener()

    fun getRouter(): RouterInterface {
        return router
    }

    //region Rendering

    fun showEmptyState() {
        binding?.let {
            it.emptyState.visibility = View.VISIBLE
            it.transactionsList.visibility = View.GONE
        }
    }

    /**
     * Progress appears only when the host activity is a CryptoTradeController. Turning loading off
     * leaves the empty state's visibility as it was.
     */
    fun setLoading(loading: Boolean) {
        if (loading) {
            binding?.emptyState?.visibility = View.GONE
            (activity as? CryptoTradeController)?.showProgress()
        } else {
            (activity as? CryptoTradeController)?.hideProgress()
        }
    }

    /**
     * The empty state is shown for a null model, a null list or an empty list. For example,
     * transactions = emptyList() makes isNullOrEmpty true, its negation false, and showEmptyState
     * runs.
     */
    private fun renderTransactions(data: CryptoTransactionsResponseModel?) {
        setLoading(false)
        if (data?.transactions.isNullOrEmpty().not())
            showTransactionList(data?.transactions)
        else
            showEmptyState()
    }

    //endregion

    //region Transactions

    fun loadTransactions() {
        // The fetch result comes back through the state manager observers, not as a return value.
        setLoading(true)
        interactor.fetchTransactions()
    }

    fun showTransactionList(data: List<CryptoTransactionSummaryModel>?) {
        setLoading(false)
        binding?.let { innerBinding ->
            innerBinding.emptyState.visibility = View.GONE
            innerBinding.transactionsList.visibility = View.VISIBLE
        }

        // The disclaimers are already listed when the trades arrive above them; the list goes back
        // to its top so the trades are not left scrolled out of sight.
        transactionsAdapter.submitList(data) { binding?.transactionsList?.scrollToPosition(0) }
    }

    fun setInteractor(intr: CryptoTransactionsInteractor) {
        interactor = intr
    }

    fun setStateManager(stMgr: CryptoTransactionsStateManager) {
        stateManager = stMgr
    }

    //endregion

    //region Error Dialog

    fun showErrorDialog(serverErrorBody: RoundedCornerDialogContents?) {
        // A null body shows no dialog. Each null field falls back to a string resource, or
        // ButtonStyle.DEFAULT for the style.
        serverErrorBody?.let {
            val proTitle = it.title ?: getString(R.string.obsarix_server_error_title)
            val proMessage = it.descriptionText ?: getString(R.string.obsarix_server_error_summary)
            val btnLabel = it.primaryButtonText ?: getString(R.string.obsarix_dialog_ok)
            val buttonStyle = it.style ?: ButtonStyle.DEFAULT

            MessageDialog.FACTORY.create(
                dialogId = 23462,
                listener = dialogListener,
                icon = it.iconType,
                title = proTitle,
                summary = proMessage,
                primaryButtonText = btnLabel,
                style = buttonStyle
            ).show(childFragmentManager, "RoundedCornerDialog")
        }
    }

    //endregion

    //region BaseFragment Impl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before onViewCreated, which reads stateManager, so anything it supplies is in
        // place by then.
        Injector.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val newBinding = FragmentCryptoTransactionsBinding.inflate(inflater)
        binding = newBinding
        return newBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference keeps the fragment from holding destroyed views until the next
        // onCreateView.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // The fetch repeats on every resume, so the list is refreshed each time the screen comes
        // back into view.
        loadTransactions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        transactionsAdapter = TransactionsAdapter(adapterListener)

        AccountSession.getTradingWidget().apply {
            // Null disclaimers become empty strings and are filtered out. For example, a null
            // balance disclaimer with funding text "X" gives a list of just ["X"], which is one
            // disclaimer row.
            val balanceNote = balanceDisclaimer.orEmpty()
            val fundingInstructions = fiDisclaimer.orEmpty()
            val list = listOf(balanceNote, fundingInstructions)
                .filterNot { it.isEmpty() }

            // Transactions come first and disclaimers follow. The cast throws ClassCastException
            // if the host activity is not a SpannableTextViewListener.
            concatAdapter = ConcatAdapter(transactionsAdapter, DisclaimerAdapter(list, requireActivity() as SpannableTextViewListener))
            binding?.apply {
                transactionsList.adapter = concatAdapter
                emptyStateTitle.text = transactionsEmptyStateTitle.orEmpty()
                // Here balanceDisclaimer and fiDisclaimer resolve to the binding's views, the
                // innermost receiver, not to the widget's fields. The widget's texts come in
                // through the locals captured above.
                balanceDisclaimer.text = balanceNote
                fiDisclaimer.text = fundingInstructions
            }
        }

        // Observers start only after transactionsAdapter exists, because renderTransactions can
        // reach submitList. Tying them to viewLifecycleOwner stops them with the view and
        // registers them again for each new view.
        startObservers()
    }

    private fun startObservers() {
        stateManager.loadingLiveData.observe(viewLifecycleOwner) { shouldShow ->
            setLoading(shouldShow)
        }

        stateManager.transactionsLiveData.observe(viewLifecycleOwner) { data ->
            renderTransactions(data)
        }

        // A dialog is created for each error value delivered, including one re-delivered to a new
        // view.
        stateManager.errorLiveData.observe(viewLifecycleOwner) { errorData ->
            showErrorDialog(errorData)
        }
    }

    //endregion
}
