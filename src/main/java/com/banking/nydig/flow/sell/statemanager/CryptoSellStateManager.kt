/*
 * Holds the sell screen's observable state and receives load callbacks through the
 * CryptoSellListener methods. Each callback posts to one of several lazily created MutableLiveData
 * holders, and the screen reads them only through the get methods as read-only LiveData.
 * onTradeConfigsLoaded also picks a default checking account, which selectCheckingAccount can
 * later replace. Because postValue is used, updates may come from any thread and are delivered on
 * the main thread, with only the latest value kept if several posts land before delivery.
 */
package com.banking.nydig.flow.sell.statemanager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.nydig.flow.sell.controller.CryptoSellListener
import com.banking.nydig.network.models.response.CheckingAccountsModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import trade.CryptoSellInteractor

class CryptoSellStateManager : ViewModel(), CryptoSellListener {

    private var userTradeConfigs: UserTradeConfigsModel? = null
    private var selectedCheckingAccount: CheckingAccountsModel? = null

    var navigator: CryptoSellInteractor? = null

    /**
     * These three flags and the two model fields above only seed their LiveData's initial value on
     * first access; later updates go to the LiveData and never back to these fields.
     */
    private var loading: Boolean? = true
    private var dataLoaded: Boolean? = false
    private var serverError: Boolean? = false

    private val loadingState: MutableLiveData<Boolean?> by lazy {
        MutableLiveData(loading)
    }

    private val dataLoadedState: MutableLiveData<Boolean?> by lazy {
        MutableLiveData(dataLoaded)
    }

    private val serverErrorState: MutableLiveData<Boolean?> by lazy {
        MutableLiveData(serverError)
    }

    private val userTradeConfigsState: MutableLiveData<UserTradeConfigsModel?> by lazy {
        MutableLiveData(userTradeConfigs)
    }

    private val checkingAccountSelectedState: MutableLiveData<CheckingAccountsModel?> by lazy {
        MutableLiveData(selectedCheckingAccount)
    }

    override fun onLoadStarted() {
        loadingState.postValue(true)
    }

    override fun onLoadSucceeded() {
        loadingState.postValue(false)
    }

    override fun onLoadFailed() {
        serverErrorState.postValue(true)
    }

    override fun onTradeConfigsLoaded(tradeUserConfigs: UserTradeConfigsModel) {
        userTradeConfigsState.postValue(tradeUserConfigs)
        // Picks a default account: for a list of two accounts the first is posted, while a null or
        // empty list posts null.
        checkingAccountSelectedState.postValue(tradeUserConfigs.checkingAccounts?.takeIf { it.isNotEmpty() }?.first())
    }

    fun selectCheckingAccount(checkingAccountsModel: CheckingAccountsModel) {
        checkingAccountSelectedState.postValue(checkingAccountsModel)
    }

    fun getDataLoaded(): LiveData<Boolean?> = dataLoadedState

    fun getLoading(): LiveData<Boolean?> = loadingState

    fun getServerError(): LiveData<Boolean?> = serverErrorState

    fun getUserTradeConfigs(): LiveData<UserTradeConfigsModel?> = userTradeConfigsState

    fun getCheckingAccountSelected(): LiveData<CheckingAccountsModel?> = checkingAccountSelectedState

    override fun onRetry() {
        dataLoadedState.postValue(true)
    }
}
