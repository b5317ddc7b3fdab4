/*
 * An activity that shows the confirmation for a crypto trade. It reads the requested transaction
 * from the launching intent, submits it through the state manager's presenter, and reacts to the
 * state manager's LiveData. Loading, content, retry and pending states drive the view, and a
 * pending result creates a countdown whose ticks feed the view. A transaction detail routes onward
 * and closes this screen. The state manager has to be set before onCreate reads it.
 */
package com.banking.nydig.flow.tradeconfirm.controller

import android.os.Bundle
import app.util.CountdownListener
import app.util.CountdownTimerWrapper
import com.banking.nydig.flow.tradeconfirm.statemanager.CryptoTradeConfirmStateManager
import com.banking.nydig.flow.tradeconfirm.view.CryptoTradeConfirmView
import com.banking.obsarix.network.models.response.InitialTransactionRequested
import dagger.hilt.android.AndroidEntryPoint
import tradeconfirm.TradeConfirmLauncher
import routing.RouterInterface

@AndroidEntryPoint
class CryptoTradeConfirmController : Hilt_CryptoTradeConfirmController(), TradeConfirmActions, CountdownListener {

    companion object

    private lateinit var view: CryptoTradeConfirmView
    public lateinit var router: RouterInterface
    private lateinit var transactionRequested: InitialTransactionRequested
    private lateinit var stateManager: CryptoTradeConfirmStateManager
    private var countdownTimer: CountdownTimerWrapper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // stateManager is lateinit and is read a few lines below, so it must be assigned by that
        // point; setStateManager is what assigns it.
        TradeConfirmLauncher.attachStateManager(this)
        view = CryptoTradeConfirmView(this, this, this, layoutInflater)
        showContentView(view.root, true)
        setupToolbar(view.toolbar)

        // A null extra closes the screen and returns before anything reads the lateinit
        // transactionRequested.
        var transactionRequested = intent.getParcelableExtra<InitialTransactionRequested>("TRANSACTION_REQUESTED")
        if (transactionRequested != null) {
            this.transactionRequested = transactionRequested
            val presenter = stateManager.presenter
            if (presenter != null) {
                presenter.updateInitialTransactionRequested(transactionRequested)
            } else {
                dismissController()
            }
        } else {
            dismissController()
            return
        }

        // The presenter-null dismiss branch falls through to here, which reads the lateinit
        // transactionRequested.
        view.bindTransactionSide(this.transactionRequested.transactionSide)
        // The trade is submitted as soon as the screen opens, without waiting for onConfirm.
        submitTrade()
        showContent()
    }

    /**
     * Submits the same stored request through the presenter again.
     */
    override fun onConfirm() {
        submitTrade()
    }

    private fun submitTrade() {
        // Sends amount and quantity unchanged and the side's enum name in lowercase, so a side
        // named BUY goes out as buy; nothing is sent when the presenter is null.
        stateManager.presenter?.initiateCryptoTrade(
            amount = transactionRequested.amount,
            quantity = transactionRequested.quantity,
            type = transactionRequested.transactionSide.name.lowercase()
        )
    }

    fun setStateManager(stateManager: CryptoTradeConfirmStateManager) {
        this.stateManager = stateManager
        // LiveData delivers to this observer only once the activity is at least started, so view,
        // which onCreate assigns after attaching the state manager, exists by then.
        this.stateManager.loading.observe(this) { isLoading ->
            view.showLoading(isLoading)
            if (isLoading) {
                // Loading drives both the view's own indicator and the screen-wide progress.
                showProgress()
            } else {
                hideProgress()
            }
        }

        this.stateManager.contentLoaded.observe(this) { shouldShowContent ->
            if (shouldShowContent) {
                view.showContent()
            }
        }

        // A fatal error just closes the screen; this code shows no message.
        this.stateManager.fatalError.observe(this) { isFatalError ->
            if (isFatalError) {
                dismissController()
            }
        }

        this.stateManager.retryError.observe(this) { showRetry ->
            view.showRetry(showRetry)
        }

        // Null models are ignored; each non-null one replaces countdownTimer with a new wrapper
        // sized by its timeToLive, and that wrapper's ticks come back through onTick and onFinish.
        this.stateManager.pendingTransaction.observe(this) { transactionPendingModel ->
            transactionPendingModel?.let { pendingModel ->
                view.showPendingTransaction(pendingModel, transactionRequested.checkingAccountName)
                // The countdown interval keeps its default value
                countdownTimer = CountdownTimerWrapper(pendingModel.timeToLive.toLong(), listener = this@CryptoTradeConfirmController)
            }
        }

        this.stateManager.transactionDetail.observe(this) { transactionDetailModel ->
            transactionDetailModel?.let { detailModel ->
                router.showTransactionDetail(this@CryptoTradeConfirmController, detailModel)
                // Finishing after routing keeps this confirm screen off the back stack, so
                // pressing back from the detail does not return here.
                finish()
            }
        }
    }

    fun showContent() {
        view.showContent()
    }

    override fun onTick(millisUntilFinished: Long) {
        view.updateCountdown(millisUntilFinished)
    }

    override fun onFinish() {
        view.onCountdownFinished()
    }

    /**
     * Confirms the trade against the checking account taken from the original request.
     */
    override fun onViewAccount() {
        stateManager.presenter?.confirmCryptoTrade(transactionRequested.checkingAccountId)
    }

    fun dismissController() {
        finish()
    }
}
