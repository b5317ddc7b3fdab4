/*
 * Loads the user's trade configs from AccountSession and reports loading, error or loaded states
 * to the observer.
 */
package app.trading.accounts

import account.AccountSession
import com.banking.nydig.flow.buy.controller.CryptoBuyStateObserver
import obsarix.trading.CryptoTransactionPresenter

class TradeAccountsController {

    internal lateinit var presenter: CryptoBuyStateObserver

    internal lateinit var view: CryptoTransactionPresenter

    fun loadTradeAccounts() {
        presenter.showLoading()
        val accountSession = AccountSession.getUserTradeConfigs()
        // A null or empty checkingAccounts list takes the error path. Both paths then fall through
        // to hideLoading and showDataLoaded.
        if (accountSession.checkingAccounts.isNullOrEmpty()) {
            presenter.hideLoading()
            presenter.showServerError()
        } else {
            presenter.onUserTradeConfigsLoaded(accountSession)
        }
        presenter.hideLoading()
        presenter.showDataLoaded()
    }
}
