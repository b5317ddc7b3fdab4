package app.trading.accounts

import account.AccountSession
import app.trading.accounts.presenter.TradeAccountsPresenter
import obsarix.trading.CryptoTransactionPresenter

class TradeAccountsController {

    internal lateinit var presenter: TradeAccountsPresenter

    internal lateinit var view: CryptoTransactionPresenter

    /**
     * Reads the configs from the session synchronously. A null or empty checking-account list
     * shows the no-accounts state instead. Both paths end with onTradeAccountsLoaded.
     */
    fun loadTradeAccounts() {
        presenter.showLoading()
        val accountSession = AccountSession.getUserTradeConfigs()
        if (accountSession.checkingAccounts.isNullOrEmpty()) {
            presenter.hideLoading()
            presenter.showNoCheckingAccounts()
        } else {
            presenter.showTradeConfigs(accountSession)
        }
        presenter.hideLoading()
        presenter.onTradeAccountsLoaded()
    }
}
