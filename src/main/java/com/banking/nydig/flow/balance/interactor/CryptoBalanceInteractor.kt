/*
 * Loads one crypto account through CryptoUserPresenter and relays the outcome to a
 * CryptoBalanceListener. fetchCryptoUserAccounts shows loading and passes this interactor as the
 * callback, so the presenter answers through the two overrides below, which wrap the result in
 * CryptoAccountResponse before hiding loading.
 */
package com.banking.nydig.flow.balance.interactor

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.flow.balance.controller.CryptoBalanceListener
import com.banking.obsarix.network.models.response.trading.CryptoUserAccountResponseModel
import cryptoaccount.CryptoAccountResponse
import obsarix.trading.CryptoUserAccountListener
import obsarix.trading.CryptoUserPresenter

/**
 * Loads the crypto account balance and reports it to the balance state.
 */
class CryptoBalanceInteractor(context: Context, private val listener: CryptoBalanceListener) : CryptoUserAccountListener {
    private val presenter = CryptoUserPresenter(context.applicationContext)

    fun fetchCryptoUserAccounts(accountID: String) {
        listener.showLoading()
        presenter.fetchCryptoUserAccount(this, accountID)
    }

    override fun onCryptoUserAccountSuccess(responseModel: CryptoUserAccountResponseModel) {
        listener.onAccountResponse(CryptoAccountResponse.Success(responseModel))
        listener.hideLoading()
    }

    /**
     * The error body is dropped: the listener gets the bare Error outcome, then loading is hidden
     * before the error is shown.
     */
    override fun onCryptoUserAccountFailure(response: ErrorResponse) {
        listener.onAccountResponse(CryptoAccountResponse.Error)
        listener.hideLoading()
        listener.showError()
    }
}
