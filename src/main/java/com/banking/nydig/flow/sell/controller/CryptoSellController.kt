/*
 * Drives the crypto sell screen by feeding LiveData from the state manager and from an amount text
 * watcher into the view, then turning a sell tap into a routed transaction request. The order
 * matters: onCreate builds the view and asks the interactor to load trade configs, and each
 * non-null trade config emission runs setupView and stores the checking accounts. Each request is
 * built from the typed amount, the selected checking account and the first crypto account. A sale
 * above the cut-off shows a dialog instead, and confirming that dialog requests the full quantity.
 */
package com.banking.nydig.flow.sell.controller

import android.os.Bundle
import theme.ButtonStyle
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.core.ui.dialogs.MessageDialog
import com.banking.nydig.R
import com.banking.nydig.flow.balance.controller.CryptoBalanceFragmentController
import com.banking.nydig.flow.checkingaccountselector.CheckingAccountSelectorBottomSheetDialog
import com.banking.nydig.flow.sell.statemanager.CryptoSellStateManager
import com.banking.nydig.flow.sell.view.CryptoSellView
import com.banking.nydig.network.models.response.CheckingAccountsModel
import com.banking.obsarix.network.models.response.CryptoTransactionSide
import com.banking.obsarix.network.models.response.InitialTransactionRequested
import injection.Injector
import javax.inject.Inject
import routing.RouterInterface
import account.AccountSession
import trade.CryptoSellInteractor
import app.util.AccountMasker
import app.util.AmountTextWatcher
import app.util.FormatUtils
import app.util.ViewState

/**
 * Passed to CryptoSellView as its listener and observer, and to the account selector dialog, which
 * reports back through onAccountSelected.
 */
class CryptoSellController :
    Hilt_CryptoSellController(),
    CheckingAccountSelectorBottomSheetDialog.SelectionListener,
    CryptoSellActions {

    private lateinit var interactor: CryptoSellInteractor
    private lateinit var stateManager: CryptoSellStateManager
    private lateinit var view: CryptoSellView
    private lateinit var amountTextWatcher: AmountTextWatcher
    /**
     * Set only by the trade config observer, so any path that calls first() on it throws if it is
     * still unset or holds an empty list.
     */
    private lateinit var checkingAccounts: List<CheckingAccountsModel>
    /**
     * Stays null until the user picks an account or a request path falls back to the first
     * checking account.
     */
    private var selectedAccount: CheckingAccountsModel? = null
    private lateinit var cryptoBalanceFragment: CryptoBalanceFragmentController
    /**
     * Latest value emitted by the amount text watcher, and 0.0 until it first emits.
     */
    private var amount = 0.0
    private lateinit var accountID: String

    @Inject
    lateinit var routerInterface: RouterInterface

    /**
     * Reads the quantity of the first crypto account, so an empty or missing account list gives
     * 0.0.
     */
    private fun getAccountBalance(): Double {
        return AccountSession.getCryptoUser().accounts?.firstOrNull()?.quantity ?: 0.0
    }

    fun observeStateManager(stateManager: CryptoSellStateManager) {
        this.stateManager = stateManager
        // interactor is assigned only here, so this must run with a non-null navigator before
        // onCreate reaches loadTradeConfigs.
        this.stateManager.navigator?.let { interactor = it }

        // A null loading value counts as false and hides the progress indicator.
        this.stateManager.getLoading().observe(this) { isLoading ->
            view.setProgressVisible(isLoading == true)
        }

        this.stateManager.getDataLoaded().observe(this) { isDataLoaded ->
            if (isDataLoaded == true) view.setupLabels()
        }

        this.stateManager.getServerError().observe(this) { hasServerError ->
            if (hasServerError == true) showGenericServerError()
        }

        this.stateManager.getUserTradeConfigs().observe(this) { state ->
            state?.let {
                // setupView runs before checkingAccounts is stored, and it runs again on every
                // non-null emission.
                setupView()
                it.checkingAccounts?.let { accounts ->
                    checkingAccounts = accounts
                }
            }
        }

        this.stateManager.getCheckingAccountSelected().observe(this) { checkingAccountsModel ->
            checkingAccountsModel?.let { view.showCheckingAccount(it) }
        }
    }

    private fun showCryptoBalanceFragment(accountId: String) {
        val args = Bundle()
        val manager = supportFragmentManager
        cryptoBalanceFragment = CryptoBalanceFragmentController().also {
            args.putString("ACCOUNT_ID", accountId)
            it.arguments = args
            // Using replace instead of add leaves a single balance fragment in the container
            // across repeated calls.
            manager
                .beginTransaction()
                .replace(view.getBalanceContainer().id, it)
                .commit()
        }
    }

    fun setupView() {

        setHeadingText(AccountSession.getTradingWidget().sellBitcoinPanelHeadingText.orEmpty())
        // The watcher starts at 0.0 on the SELL side and reports both a view state and a parsed
        // amount.
        amountTextWatcher = AmountTextWatcher(CryptoTransactionSide.SELL, view.getAmountInput(), 0.0)

        view.getAmountInput().addTextChangedListener(amountTextWatcher)

        // Idle and Failure disable the next button and Empty enables it, while other states keep
        // the button as it was.
        amountTextWatcher.viewState.observe(this) {
            when (it) {
                is ViewState.Idle -> {
                    view.hideAmountError()
                    view.showAmountError()
                    view.setNextButtonEnabled(false)
                }
                is ViewState.Empty -> {
                    view.hideAmountError()
                    view.setNextButtonEnabled(true)
                }
                is ViewState.Failure -> {
                    view.hideAmountError()
                    view.setNextButtonEnabled(false)
                }
                // Other states leave the view unchanged
                else -> Unit
            }
        }

        amountTextWatcher.amount.observe(this) {
            amount = it
        }

        amountTextWatcher.start()

        // This is exactly 0.0 only when there is no crypto account or its quantity is zero, and
        // nothing here re-enables the button.
        if(getAccountBalance() == 0.0){
            view.setSellAllEnabled(false)
        }

        showCryptoBalanceFragment(accountID)
    }

    private fun showAccountSelector() {
        selectedAccount = selectedAccount?: checkingAccounts.first()
        CheckingAccountSelectorBottomSheetDialog
            .newInstance(checkingAccounts, selectedAccount, this)
            .show(supportFragmentManager, "CHECKING_ACCOUNT_SELECTOR_DIALOG_TAG")
    }

    private fun showCutOffDialog(header: String, message: String, positiveButtonText: String, negativeButtonText: String) {
        val cutOffDialog = MessageDialog.FACTORY.create(
            listener = this,
            icon = IconDrawableType.INFO_ICON,
            title = header,
            summary = message,
            primaryButtonText = positiveButtonText,
            style = ButtonStyle.SECONDARY,
            secondaryButtonText = negativeButtonText
        )
        cutOffDialog.show(supportFragmentManager, "RoundedCornerDialog")
    }

    /**
     * Sells the whole quantity from getAccountBalance rather than the typed amount, and missing
     * account fields fall back to empty strings and 0.0.
     */
    override fun refreshTransactionRequest() {
        selectedAccount = selectedAccount?: checkingAccounts.first()
        val transactionRequest =
            InitialTransactionRequested(
                quantity = getAccountBalance(),
                checkingAccountName = AccountMasker.maskAccountLabel(selectedAccount?.accountName?:"", selectedAccount?.accountNumber?:""),
                checkingAccountId = selectedAccount?.accountId?:"",
                checkingAccountBalance = selectedAccount?.availableBalance?:0.0,
                transactionSide = CryptoTransactionSide.SELL)

        routerInterface.requestTransaction(this, transactionRequest)
    }

    override fun onAccountSelected(account: CheckingAccountsModel) {
        selectedAccount = account
        // Keeps the local choice in step with the state manager, whose observer then shows the
        // account in the view.
        stateManager.selectCheckingAccount(account)
    }

    override fun onSelectAccountClick() {
        showAccountSelector()
    }

    override fun onSellClick() {
        // When the typed amount is above the cut-off measured against the first account's balance,
        // not its quantity, the dialog replaces the request.
        if (FormatUtils.isAboveCutOff(
                currentAmount = amount,
                portfolioBalance = AccountSession.getCryptoUser().accounts?.firstOrNull()?.balance?:0.0,
                cutOffPercentage = AccountSession.getTradingWidget().sellAllCutOffPercentage?.toDouble() ?: -100.0
            )
        ) {
            // Each text prefers the trading widget value and falls back to a string resource, but
            // the cancel label always comes from a resource.
            val heading = AccountSession.getTradingWidget().sellAllCutOffAlertHeadingText ?: this.getString(R.string.crypto_sell_all_title)
            val message = AccountSession.getTradingWidget().sellAllCutOffAlertBodyText ?: this.getString(R.string.sell_all_cut_off_body)
            val sellAllButtonText = AccountSession.getTradingWidget().sellAllButtonText ?: this.getString(R.string.crypto_sell_all)
            val cancelButtonText = this.getString(R.string.Btn_cancelDeposit)

            showCutOffDialog(heading, message, sellAllButtonText, cancelButtonText)
            return
        }
        // Below the cut-off, the request carries the typed amount instead of a quantity.
        selectedAccount = selectedAccount?: checkingAccounts.first()
        routerInterface.requestTransaction(this,
            InitialTransactionRequested(
                amount = amount,
                checkingAccountName = AccountMasker.maskAccountLabel(selectedAccount?.accountName?:"", selectedAccount?.accountNumber?:""),
                checkingAccountId = selectedAccount?.accountId?:"",
                checkingAccountBalance = selectedAccount?.availableBalance?:0.0,
                transactionSide = CryptoTransactionSide.SELL))
    }

    override fun clearAmountField(dialogId: Int) {
        view.getAmountInput().setText("0.00")
    }

    override fun onDialogConfirmed(dialogId: Int) {
        super.onDialogConfirmed(dialogId)
        // The dialog id is not checked, so every confirmed dialog ends in a full-quantity request
        // after the superclass handling.
        refreshTransactionRequest()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.inject(this)
        view = CryptoSellView(context = this, listener = this, controllerViewObserver = this, layoutInflater = layoutInflater)
        // A missing extra becomes an empty id, which is still passed on to the balance fragment.
        accountID = intent.getStringExtra("ACCOUNT_ID").orEmpty()
        showContentView(view.getRootView(), true)
        setupToolbar(view.getToolbarLayout())
        interactor.loadTradeConfigs()
    }
}
