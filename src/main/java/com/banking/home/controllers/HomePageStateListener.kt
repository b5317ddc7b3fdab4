package com.banking.home.controllers

import com.banking.core.models.response.ErrorResponse
import header.HomePageHeaderModel

/**
 * Listener for HomePage state changes via ViewModel
 */
interface HomePageStateListener {
    /**
     * HomePageStateManager implements each of these by posting to its LiveData.
     */
    fun showLoading()
    fun showHeaderModel(viewModel: HomePageHeaderModel)
    fun showError(errorResponse: ErrorResponse)
}
