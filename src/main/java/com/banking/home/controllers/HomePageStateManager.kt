/*
 * Keeps HomePage loading, header and error state in a ViewModel as LiveData, so the state outlives
 * configuration changes. Producers call the HomePageStateListener methods, which post values that
 * observers of the three getters then receive. The presenter field holds the presenter that
 * HomePageStateAttacher wires in once per ViewModel.
 */
package com.banking.home.controllers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.core.models.response.ErrorResponse
import presentation.HomePagePresenter
import header.HomePageHeaderModel

/**
 * ViewModel holding the HomePage state
 * Uses ViewModel framework for configuration change survival
 */
class HomePageStateManager : ViewModel(), HomePageStateListener {

    fun getLoadingLiveData(): MutableLiveData<Boolean> = _currentLoadingState
    fun getHeaderLiveData(): MutableLiveData<HomePageHeaderModel?> = _currentHomepageHeaderModel
    fun getErrorLiveData(): MutableLiveData<ErrorResponse> = currentErrorModel
    
    var presenter: HomePagePresenter? = null
    private var loading: Boolean = false
    private var headerModel: HomePageHeaderModel? = null
    val isLoading: Boolean get() = loading
    
    // LiveData instances, created on first access
    private val _currentLoadingState: MutableLiveData<Boolean> by lazy {
        // Starts at false, the initial value of loading, until showLoading posts true.
        MutableLiveData(isLoading)
    }
    
    private val _currentHomepageHeaderModel: MutableLiveData<HomePageHeaderModel?> by lazy {
        MutableLiveData(headerModel)
    }
    
    private val currentErrorModel: MutableLiveData<ErrorResponse> by lazy {
        MutableLiveData()
    }
    
    // HomePageStateListener implementation
    override fun showLoading() {
        // postValue may be called from any thread and is delivered on the main thread; if several
        // posts come quickly, observers may see only the latest.
        getLoadingLiveData().postValue(true)
    }
    
    override fun showHeaderModel(viewModel: HomePageHeaderModel) {
        getHeaderLiveData().postValue(viewModel)
    }
    
    override fun showError(errorResponse: ErrorResponse) {
        getErrorLiveData().postValue(errorResponse)
    }
}
