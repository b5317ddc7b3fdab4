package com.banking.settings.accountpreferences.controllers

import accountpreferences.model.AccountLabelProvider
import accountpreferences.model.AccountList
import accountpreferences.model.ErrorModel

/**
 * Receives state updates for the AccountPreferences module.
 */
interface AccountPreferencesStateListener {

    /**
     * Sets the ID of the preference that will be updated.
     * @param modelId The ID of the account preference that will be updated.
     */
    fun setUpdatePreferenceModelId(modelId: String)

    /**
     * This method handles the processing needed to enable editing mode.
     */
    fun enableEditing()

    /**
     * This method handles the processing needed to disable editing mode.
     */
    fun disableEditing()

    /**
     * This method marks the module as loading.
     */
    fun showLoading()

    /**
     * This method marks the module as no longer loading.
     */
    fun hideLoading()

    /**
     * This method is used in error handling for generic service errors.
     * @param errorCode The integer value of the error code.
     */
    fun setGenericErrorCode(errorCode: Int)

    /**
     * This method will provide the localized views with view models that contain the localized string
     * values.
     * @param localizationViewModel The view model containing the localized string values.
     */
    fun setLocalizationViewModel(localizationViewModel: AccountLabelProvider)

    /**
     * This method will be responsible for propagating the accounts view model to the view layer.
     */
    fun setAccountsViewModel(accountsViewModel: AccountList?)

    /**
     * This method will be responsible for propagating the current save state to the view layer.
     */
    fun setSavingState(savingState: Int)

    /**
     * This method will be responsible for propagating the error view model to the view layer.
     */
    fun setErrorViewModel(viewModel: ErrorModel)
}
