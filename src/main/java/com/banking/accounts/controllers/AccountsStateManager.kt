/*
 * Holds accounts page state in a lifecycle ViewModel, turning each AccountsStateListener callback
 * into a postValue on its own LiveData stream; postValue can be called from any thread and is
 * delivered on the main thread. Each stream is built lazily, seeded from a backing field that is
 * null here, so observers see null until the first post. The presenter field lets a later attach
 * find an existing presenter and skip building another.
 */
package com.banking.accounts.controllers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.banking.accounts.models.AccountsMessageModel
import com.banking.core.models.response.ErrorResponse

import presenters.AccountsPresenterContract
import viewmodels.AccountsViewModel

class AccountsStateManager : ViewModel(), AccountsStateListener {

    private var accountsViewModel : AccountsViewModel? = null

    // presenter through the view and presenter contract
    var presenter : AccountsPresenterContract? = null

    /**
     * Reads loading, declared further down, only on first access; by then the constructor has run
     * and the field is initialised.
     */
    val _currentLoadingState: MutableLiveData<Boolean?> by lazy {
        MutableLiveData(loading)
    }

    val _currentAccountsViewModel: MutableLiveData<AccountsViewModel?> by lazy {
        MutableLiveData(accountsViewModel)
    }

    val _currentAccountsRegDDTextModel: MutableLiveData<AccountsViewModel?> by lazy {
        MutableLiveData(accountsViewModel)
    }

    val _currentAccountsWidgetUtilityModel: MutableLiveData<AccountsViewModel?> by lazy {
        MutableLiveData(accountsViewModel)
    }

    val _currentAccountsMessageModel: MutableLiveData<AccountsMessageModel?> by lazy {
        MutableLiveData(accountsMessage)
    }

    val _currentErrorResponseModel: MutableLiveData<ErrorResponse?> by lazy {
        MutableLiveData(errorResponse)
    }

    var loading : Boolean? = null
        private set
    private var accountsMessage : AccountsMessageModel? = null
    private var errorResponse : ErrorResponse? = null

    override fun showWidgetUtility(accountsViewModel: AccountsViewModel) {
        this._currentAccountsWidgetUtilityModel.postValue(accountsViewModel)

    }

    override fun showLoading() {
        this._currentLoadingState.postValue(true)
    }

    override fun hideLoading() {
        this._currentLoadingState.postValue(false)
    }

    override fun showError(errorResponse: ErrorResponse) {
        this._currentErrorResponseModel.postValue(errorResponse)
    }

    /**
     * Only the nested accountsMessage reaches the message stream, not the whole model.
     */
    override fun showAccountsMessage(accountsViewModel: AccountsViewModel) {
        this._currentAccountsMessageModel.postValue(accountsViewModel.accountsMessage)
    }

    override fun showRegDDText(accountsViewModel: AccountsViewModel) {
        this._currentAccountsRegDDTextModel.postValue(accountsViewModel)
    }

    override fun showAccounts(accountsViewModel: AccountsViewModel) {
        this._currentAccountsViewModel.postValue(accountsViewModel)
    }

    /**
     * Mutates the current model in place, changing the first preferenceId match in favorites and
     * in otherAccounts, without posting, so observers get no notice; a model still pending from
     * postValue is not touched.
     */
    fun updateFavorite(accountId: String, favorite: Boolean) {
        _currentAccountsViewModel.value?.accountsResponse?.favorites?.firstOrNull { it.preferenceId == accountId }?.favorite = favorite
        _currentAccountsViewModel.value?.accountsResponse?.otherAccounts?.firstOrNull { it.preferenceId == accountId }?.favorite = favorite
    }
}
