/*
 * Holds the balance screen's state as LiveData and implements CryptoBalanceListener, so each
 * callback becomes a LiveData update. Every callback uses postValue, so it may be called off the
 * main thread; values posted faster than the main thread runs are coalesced, and only the last is
 * delivered. The fragment observes these fields after setStateManager.
 */
package com.banking.nydig.flow.balance.statemanager

import com.banking.nydig.flow.balance.interactor.CryptoBalanceInteractor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cryptoaccount.CryptoAccountResponse
import com.banking.nydig.flow.balance.controller.CryptoBalanceListener
import com.banking.nydig.flow.trade.models.TradingWidgetModel

class CryptoBalanceStateManager : ViewModel(), CryptoBalanceListener {
    private var tradingWidget: TradingWidgetModel? = null
    val currentTradingWidgetModelObserver: MutableLiveData<TradingWidgetModel?> by lazy {
        MutableLiveData(
            tradingWidget
        )
    }

    private var loading: Boolean = false
    var interactor: CryptoBalanceInteractor? = null
    /**
     * Created lazily, starting at false because loading is false.
     */
    val currentLoadingState: MutableLiveData<Boolean> by lazy { MutableLiveData(loading) }
    val currentErrorState: MutableLiveData<Boolean> by lazy { MutableLiveData(false) }
    /**
     * Read-only view of currentErrorState for observers.
     */
    val errorStatus: LiveData<Boolean>
        get() = currentErrorState
    val featureConfigurationSuccess: MutableLiveData<Boolean> by lazy { MutableLiveData(loading) }

    private var accountResponse: CryptoAccountResponse.Idle = CryptoAccountResponse.Idle
    /**
     * Starts at Idle, which the fragment's observer ignores until a Success is posted.
     */
    val currentCryptoUserAccountResponseObserver: MutableLiveData<CryptoAccountResponse> by lazy {
        MutableLiveData<CryptoAccountResponse>(
            accountResponse
        )
    }

    override fun onAccountResponse(cryptoUserAccountResponse: CryptoAccountResponse) {
        currentCryptoUserAccountResponseObserver.postValue(cryptoUserAccountResponse)
    }

    override fun showLoading() {
        currentLoadingState.postValue(true)
    }

    override fun hideLoading() {
        currentLoadingState.postValue(false)
    }

    override fun showError() {
        currentErrorState.postValue(true)
    }
}
