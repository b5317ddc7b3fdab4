/*
 * Holds the crypto buy screen's state as LiveData that a controller updates through the
 * CryptoBuyStateObserver callbacks and that views read through the read-only getters. Every update
 * goes through postValue, so callbacks may run on any thread; observers get the value later on the
 * main thread, and only the last of several quick posts is delivered. Loading starts true, data
 * loaded and server error start false, and the trade configs and selected account start null.
 */
package com.banking.nydig.flow.buy.statemanager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.banking.nydig.flow.buy.controller.CryptoBuyStateObserver
import com.banking.nydig.network.models.response.CheckingAccountsModel
import com.banking.nydig.network.models.response.UserTradeConfigsModel

import app.trading.accounts.TradeAccountsController

class CryptoBuyStateManager : ViewModel(), CryptoBuyStateObserver {
  private var userTradeConfigs: UserTradeConfigsModel? = null
  private var checkingAccountSelected: CheckingAccountsModel? = null
  /**
   * Lazy means the seed is read on first access, after construction, so this starts as true even
   * though loading is declared further down.
   */
  private val currentLoadingState: MutableLiveData<Boolean> by lazy {
    MutableLiveData(loading)
  }
  private val currentDataLoadedState: MutableLiveData<Boolean> by lazy {
    MutableLiveData(dataLoaded)
  }
  private val currentServerErrorState: MutableLiveData<Boolean> by lazy {
    MutableLiveData(serverError)
  }
  private val currentUserTradeConfigsState: MutableLiveData<UserTradeConfigsModel?> by lazy {
    MutableLiveData(userTradeConfigs)
  }
  private val currentCheckingAccountSelectedState: MutableLiveData<CheckingAccountsModel?> by lazy {
    MutableLiveData(checkingAccountSelected)
  }

  /**
   * These seed the LiveData once, at first access; the callbacks below post to the LiveData and
   * leave these fields unchanged.
   */
  private var loading: Boolean? = true
  private var dataLoaded: Boolean? = false
  private var serverError: Boolean? = false

  val dataLoadedState: LiveData<Boolean>
    get() = currentDataLoadedState

  val loadingState: LiveData<Boolean>
    get() = currentLoadingState

  val serverErrorState: LiveData<Boolean>
    get() = currentServerErrorState

  val userTradeConfigsState: LiveData<UserTradeConfigsModel?>
    get() = currentUserTradeConfigsState

  val checkingAccountSelectedState: LiveData<CheckingAccountsModel?>
    get() = currentCheckingAccountSelectedState

  /**
   * This replaces whatever account onUserTradeConfigsLoaded preselected.
   */
  fun setCheckingAccountSelected(checkingAccountsModel: CheckingAccountsModel) {
    currentCheckingAccountSelectedState.postValue(checkingAccountsModel)
  }

  var navigator: TradeAccountsController? = null

  override fun showDataLoaded() {
    currentDataLoadedState.postValue(true)
  }

  override fun showLoading() {
    currentLoadingState.postValue(true)
  }

  override fun hideLoading() {
    currentLoadingState.postValue(false)
  }

  override fun showServerError() {
    currentServerErrorState.postValue(true)
  }

  /**
   * The configs are posted first, then the first checking account, or null when the list is null
   * or empty; that null also clears an account chosen earlier.
   */
  override fun onUserTradeConfigsLoaded(tradeUserConfigs: UserTradeConfigsModel) {
    currentUserTradeConfigsState.postValue(tradeUserConfigs)
    // Preselect the first checking account of the loaded configs
    currentCheckingAccountSelectedState.postValue(tradeUserConfigs.checkingAccounts?.firstOrNull())
  }
}
