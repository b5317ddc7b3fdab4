/*
 * Drives the crypto purchase screen: onCreate builds the view and starts a trade-account load, and
 * the injected CryptoBuyStateManager reports progress, errors and data through LiveData observers
 * registered in observeStateManager. When a user trade config arrives, setupView attaches an
 * AmountTextWatcher, whose validation states switch error messages and the Next button and whose
 * parsed amount is kept for submission. Account choice goes through a bottom sheet; the pick is
 * stored locally and pushed to the state manager, whose observer updates the watcher's balance and
 * the displayed account. submitBuy packages the amount and account into an
 * InitialTransactionRequested and hands it to the router.
 */
package com.banking.obsarix.flow.buy.controller

import android.os.Bundle
import app.trading.accounts.TradeAccountsController
import app.util.AccountMasker
import app.util.AmountTextWatcher
import app.util.ViewState
import com.banking.nydig.flow.balance.controller.CryptoBalanceFragmentController
import com.banking.nydig.flow.buy.statemanager.CryptoBuyStateManager
import com.banking.nydig.flow.buy.view.CryptoBuyView
import com.banking.nydig.flow.checkingaccountselector.CheckingAccountSelectorBottomSheetDialog
import com.banking.nydig.network.models.response.CheckingAccountsModel
import com.banking.obsarix.network.models.response.CryptoTransactionSide
import com.banking.obsarix.network.models.response.InitialTransactionRequested
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import account.AccountSession
import injection.Injector
import routing.RouterInterface
import javax.inject.Inject

class CryptoBuyController : Hilt_CryptoBuyController(), CheckingAccountSelectorBottomSheetDialog.SelectionListener,
    CryptoBuyActions {
    private lateinit var view: CryptoBuyView

    private lateinit var stateManager: CryptoBuyStateManager

    @Inject
    lateinit var interactor: TradeAccountsController

    /**
     * Null until the user picks an account or opens the selector; both the selector and submitBuy
     * default it to the first checking account.
     */
    private var selectedAccount: CheckingAccountsModel? = null

    private var checkingAccounts: List<CheckingAccountsModel> = emptyList()
    private lateinit var accountID: String
    private lateinit var cryptoBalanceFragment: CryptoBalanceFragmentController
    /**
     * Kept in step with the watcher's amount LiveData and read by submitBuy; stays 0.0 until the
     * watcher emits.
     */
    private var amount: Double = 0.0
    private lateinit var amountTextWatcher: AmountTextWatcher

    @Inject
    lateinit var routerInterface: RouterInterface

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.inject(this)

        view = CryptoBuyView(this, this, this, layoutInflater)

        // A missing extra becomes an empty string, which setupView passes unchanged to the balance
        // fragment.
        accountID = intent.getStringExtra("ACCOUNT_ID") ?: ""

        showContentView(view.root, true)
        setupToolbar(view.getToolbarLayout())

        interactor.loadTradeAccounts()
    }

    @Inject
    fun observeStateManager(stateManager: CryptoBuyStateManager) {
        this.stateManager = stateManager
        // When the state manager exposes a navigator, it replaces the field-injected interactor,
        // so later calls on interactor reach it instead.
        stateManager.navigator?.let { interactor = it }

        // LiveData delivers to these observers only while the activity is at least started, so the
        // lambdas run after onCreate has assigned view.
        stateManager.loadingState.observe(this) { show ->
            view.setProgressVisible(show)
        }

        stateManager.dataLoadedState.observe(this) { isLoaded ->
            if (isLoaded) {
                view.bindView()
            }
        }

        stateManager.serverErrorState.observe(this) { isError ->
            if (isError) {
                closeOnError()
            }
        }

        stateManager.userTradeConfigsState.observe(this) { userTradeConfigsModel: UserTradeConfigsModel? ->
            userTradeConfigsModel?.let {
                setupView()
                // Accounts are kept only when the model has them. Without them the list stays empty
                // and the selector opens with none; submitBuy is reached only once Next is enabled.
                it.checkingAccounts?.let { accounts -> checkingAccounts = accounts }
            }
        }

        stateManager.checkingAccountSelectedState.observe(this) { account: CheckingAccountsModel? ->
            account?.let {
                // Depends on setupView having assigned the lateinit amountTextWatcher; an account
                // emitted before any user trade config would hit it uninitialized.
                amountTextWatcher.setBalance(it.availableBalance)
                view.showCheckingAccount(it)
            }
        }
    }

    /**
     * replace swaps any fragment already in the container, so repeated calls leave one balance
     * fragment.
     */
    private fun showBalanceFragment(accountId: String) {
        val bundle = Bundle()
        cryptoBalanceFragment = CryptoBalanceFragmentController()
        bundle.putString("ACCOUNT_ID", accountId)
        cryptoBalanceFragment.arguments = bundle

        supportFragmentManager.beginTransaction()
            .replace(view.balanceContainer.id, cryptoBalanceFragment)
            .commit()
    }

    fun setupView() {
        setHeadingText(AccountSession.getTradingWidget().buyBitcoinPanelHeadingText ?: "")
        // The initial balance is the session's first checking account, matching the account the
        // selector preselects; a later selection overrides it through setBalance.
        amountTextWatcher = AmountTextWatcher(CryptoTransactionSide.BUY, view.amountInput, 0.0, getFirstAccountBalance())
        view.amountInput.addTextChangedListener(amountTextWatcher)

        //AmountTextWatcherValidation
        amountTextWatcher.viewState.observe(this) { state ->
            when (state) {
                is ViewState.Failure -> {
                    // Every non-empty state clears old errors, shows a single message and passes
                    // false to setNextButtonLoading; only Empty passes true.
                    view.hideErrors()
                    view.showMinimumError()
                    view.setNextButtonLoading(false)
                }

                is ViewState.Success -> {
                    view.hideErrors()
                    view.showMaximumError()
                    view.setNextButtonLoading(false)
                }

                is ViewState.Loading -> {
                    view.hideErrors()
                    view.showInsufficientFundsError()
                    view.setNextButtonLoading(false)
                }

                is ViewState.Idle -> {
                    view.hideErrors()
                    view.showAmountExceedsBalanceError()
                    view.setNextButtonLoading(false)
                }

                is ViewState.Empty -> {
                    view.hideErrors()
                    view.setNextButtonLoading(true)
                }

                else -> {}
            }
        }

        amountTextWatcher.amount.observe(this) {
            // submitBuy reads this field rather than the input text, so it holds the last value
            // the watcher parsed.
            this@CryptoBuyController.amount = it
        }

        showBalanceFragment(accountID)
    }

    private fun getFirstAccountBalance(): Double =
        AccountSession.getUserTradeConfigs().checkingAccounts?.firstOrNull()?.availableBalance ?: 0.0.also { closeOnError() }

    override fun onSelectAccountClick() {
        showCheckingAccountSelector()
    }

    private fun showCheckingAccountSelector() {
        // With no explicit choice, the first account (if any) is preselected.
        selectedAccount = selectedAccount ?: checkingAccounts.firstOrNull()
        val dialog =
            CheckingAccountSelectorBottomSheetDialog.newInstance(checkingAccounts, selectedAccount, this)
        dialog.show(this.supportFragmentManager, "CHECKING_ACCOUNT_SELECTOR_DIALOG_TAG")
    }

    override fun onAccountSelected(account: CheckingAccountsModel) {
          selectedAccount = account
          // The state manager re-emits the account through checkingAccountSelectedState, whose
          // observer updates the watcher balance and the shown account.
          stateManager.setCheckingAccountSelected(account)
    }


    override fun submitBuy() {
        // first() throws on an empty list, so this relies on accounts having been loaded before
        // Next can be pressed.
        selectedAccount = selectedAccount ?: checkingAccounts.first()

        // Null account fields fall back to "" and 0.0; e.g. typing 25 with no explicit pick sends
        // 25.0 with the first account's id, masked label and balance.
        val initialTransactionRequested = InitialTransactionRequested(
            amount =  amount,
            checkingAccountName = AccountMasker.maskAccountLabel(
                selectedAccount?.accountName ?: "",
                selectedAccount?.accountNumber ?: ""
            ),
            checkingAccountId = selectedAccount?.accountId ?: "",
            checkingAccountBalance = selectedAccount?.availableBalance ?: 0.0,
            transactionSide = CryptoTransactionSide.BUY,
        )
        routerInterface.requestTransaction(this, initialTransactionRequested)

    }

    private fun closeOnError() {
        // Shared by the server-error observer and the missing-balance fallback in
        // getFirstAccountBalance.
        super.showGenericServerError()
    }
}
