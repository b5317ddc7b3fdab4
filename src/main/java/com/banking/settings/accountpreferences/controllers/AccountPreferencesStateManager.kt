package com.banking.settings.accountpreferences.controllers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import accountpreferences.loader.AccountPreferencesPresenter
import accountpreferences.model.AccountLabelProvider
import accountpreferences.model.AccountList
import accountpreferences.model.ErrorModel

/**
 * Holds the runtime state of the AccountPreferences module and exposes it as LiveData.
 * State updates are posted through the AccountPreferencesStateListener methods.
 */
class AccountPreferencesStateManager: ViewModel(), AccountPreferencesStateListener {

    /**
     * Each LiveData is created on first access and seeded with its field's value at that moment.
     * Being lazy, it reads the field only after every property initializer has run, even though
     * the fields are declared further down.
     */
    private val _currentLoadingState by lazy { MutableLiveData<Boolean>(loading) }
    private val _currentSavingState by lazy { MutableLiveData<Int>(savingState) }
    private val _currentEditState by lazy { MutableLiveData<Boolean>(editing) }
    private val _currentAccountsViewModel by lazy { MutableLiveData<AccountList?>(accountsViewModel) }
    private val _currentErrorViewModel by lazy { MutableLiveData<ErrorModel?>(errorViewModel) }
    private val _currentGenericErrorCode by lazy { MutableLiveData<Int>(genericErrorCode) }
    private val _currentLocalizationViewModel by lazy { MutableLiveData<AccountLabelProvider?>(localizationViewModel) }
    private val _currentUpdatePreferenceModelID by lazy { MutableLiveData<String?>(updatePreferenceModelId)}

    private var genericErrorCode = 0
    private var localizationViewModel: AccountLabelProvider? = null
    private var updatePreferenceModelId: String? = null

    /**
     * The initializer uses null here to decide whether to build and start the loader. Because the
     * ViewModel outlives the controller, a non-null loader is reused rather than rebuilt.
     */
    var loader: AccountPreferencesPresenter? = null

    // -------------- State variables ---------------
    private var loading: Boolean = false
    private var editing: Boolean = false
    private var savingState: Int = 0
    private var accountsViewModel: AccountList? = null
    private var errorViewModel: ErrorModel? = null

    /**
     * This method simply posts the ID of the preference that will be updated.
     * @param modelId The ID of the account preference that will be updated.
     */
    override fun setUpdatePreferenceModelId(modelId: String) {
        // postValue may be called from any thread. Observers get the value later on the main
        // thread, and if several posts land before then, only the last is delivered.
        getUpdateIdLiveData().postValue(modelId)
    }

    /**
     * This method handles the processing needed to enable editing mode.
     */
    override fun enableEditing() {
        // The list shown takes the mode too: the screen reads it from there.
        getAccountsLiveData().value?.isEditMode = true
        getEditLiveData().postValue(true)
    }

    /**
     * This method handles the processing needed to disable editing mode.
     */
    override fun disableEditing() {
        getAccountsLiveData().value?.isEditMode = false
        getEditLiveData().postValue(false)
    }

    /**
     * These getters return the mutable LiveData, so callers can post to it as well as observe it.
     */
    fun getAccountsLiveData(): MutableLiveData<AccountList?> {
        return _currentAccountsViewModel
    }

    fun getEditLiveData(): MutableLiveData<Boolean> {
        return _currentEditState
    }

    fun getErrorLiveData(): MutableLiveData<ErrorModel?> {
        return _currentErrorViewModel
    }

    fun getGenericErrorLiveData(): MutableLiveData<Int> {
        return _currentGenericErrorCode
    }

    fun getLoadingLiveData(): MutableLiveData<Boolean> {
        return _currentLoadingState
    }

    fun getLocalizationLiveData(): MutableLiveData<AccountLabelProvider?> {
        return _currentLocalizationViewModel
    }

    fun getSavingLiveData(): MutableLiveData<Int> {
        return _currentSavingState
    }

    fun getUpdateIdLiveData(): MutableLiveData<String?> {
        return _currentUpdatePreferenceModelID
    }

    /**
     * Simple helper method to mark the module as loading.
     */
    override fun showLoading() {
        getLoadingLiveData().postValue(true)
    }

    /**
     * Simple helper method to mark the module as no longer loading.
     */
    override fun hideLoading() {
        getLoadingLiveData().postValue(false)
    }

    /**
     * This method is used in error handling for generic service errors.
     * @param errorCode The integer value of the error code.
     */
    override fun setGenericErrorCode(errorCode: Int) {
        getGenericErrorLiveData().postValue(errorCode)
    }

    /**
     * Sets the localization view model to be used throughout the module.
     */
    override fun setLocalizationViewModel(localizationViewModel: AccountLabelProvider) {
        getLocalizationLiveData().postValue(localizationViewModel)
    }

    /**
     * Sets the accounts view model and clears the error view model.
     */
    override fun setAccountsViewModel(accountsViewModel: AccountList?) {
        // Accounts and error are kept mutually exclusive: showing accounts clears any error.
        getErrorLiveData().postValue(null)
        getAccountsLiveData().postValue(accountsViewModel)
    }

    /**
     * This method will be responsible for propagating the current save state to the view layer.
     */
    override fun setSavingState(savingState: Int) {
        getSavingLiveData().postValue(savingState)
    }

    /**
     * This method is called to inform the view that an error view needs to be displayed.
     * It also clears the accounts view model.
     */
    override fun setErrorViewModel(viewModel: ErrorModel) {
        getErrorLiveData().postValue(viewModel)
        // Clearing the accounts keeps an old list from being shown alongside the error.
        getAccountsLiveData().postValue(null)
    }
}
