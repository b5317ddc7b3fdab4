package com.banking.nydig.flow.tradeconfirm.statemanager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.crypto.trade.CryptoTradeFlowPresenter
import com.banking.obsarix.network.models.response.CryptoTransactionDetailModel
import com.banking.obsarix.network.models.response.CryptoTransactionPendingModel

/**
 * State of the trade confirm screen. It outlives configuration changes and keeps the flow
 * presenter, so a quote in progress is not requested twice. Values are posted, so the router may
 * report from any thread.
 */
class CryptoTradeConfirmStateManager : ViewModel() {
    var presenter: CryptoTradeFlowPresenter? = null

    val loading = MutableLiveData(false)
    val contentLoaded = MutableLiveData(false)
    val fatalError = MutableLiveData(false)
    val retryError = MutableLiveData(false)
    val pendingTransaction = MutableLiveData<CryptoTransactionPendingModel?>(null)
    val transactionDetail = MutableLiveData<CryptoTransactionDetailModel?>(null)
}
