/*
 * Holds registration UI state as LiveData. A registration flow reports through the
 * RegistrationStateListener callbacks, and each callback posts a value to one of several lazily
 * created MutableLiveData holders. Observers read those holders through the public getters.
 * Because every callback uses postValue, callers may report from any thread and the value reaches
 * observers on the main thread. If several posts happen before that dispatch, only the last one is
 * delivered.
 */
package com.banking.nydig.flow.registration.statemanager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import interactor.RegistrationInteractor
import com.banking.nydig.flow.registration.models.CreateCryptoUserResponse
import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.registration.models.UserEligibilityResponse
import listeners.RegistrationStateListener

class CryptoRegistrationStateManager() : ViewModel(), RegistrationStateListener {

    var callbacks: RegistrationInteractor? = null

    private var loading: Boolean = false
    private var widgetModel: RegistrationWidgetModel? = null
    private var genericErrorCode: Int = 0
    private var userEligibilityResponse: UserEligibilityResponse.NotInitialized = UserEligibilityResponse.NotInitialized
    private var createCryptoUserResponse: CreateCryptoUserResponse.NotInitialized = CreateCryptoUserResponse.NotInitialized

    /**
     * Each holder is created on its first getter call and seeded with its backing field's value at
     * that moment, so observers that subscribe before any callback see false, null or
     * NotInitialized.
     */
    private val currentLoadingState: Lazy<MutableLiveData<Boolean>> = lazy { MutableLiveData(loading) }
    private val currentWidgetModel: Lazy<MutableLiveData<RegistrationWidgetModel>> = lazy { MutableLiveData(widgetModel) }
    private val currentGenericErrorCode: Lazy<MutableLiveData<Int>> = lazy { MutableLiveData(genericErrorCode) }
    private val currentUserEligibilityResponse: Lazy<MutableLiveData<UserEligibilityResponse>> = lazy { MutableLiveData(userEligibilityResponse) }
    private val currentCreateCryptoUserResponse: Lazy<MutableLiveData<CreateCryptoUserResponse>> = lazy { MutableLiveData(createCryptoUserResponse) }

    override fun showLoading() {
        getCurrentLoadingState().postValue(true)
    }

    override fun hideLoading() {
        getCurrentLoadingState().postValue(false)
    }

    override fun publishUserEligibilityResponse(userEligibilityResponse: UserEligibilityResponse) {
        getCurrentUserEligibilityResponse().postValue(userEligibilityResponse)
    }

    override fun publishCreateCryptoUserResponse(createCryptoUserResponse: CreateCryptoUserResponse) {
        getCurrentCreateCryptoUserResponse().postValue(createCryptoUserResponse)
    }

    override fun setWidgetModel(model: RegistrationWidgetModel?) {
        // The field is written before the holder is touched, so if this is the first access the
        // lazy holder starts with the new model rather than null.
        widgetModel = model
        getCurrentWidgetModel().postValue(widgetModel)
    }

    fun getCurrentLoadingState(): MutableLiveData<Boolean> = currentLoadingState.value
    fun getCurrentWidgetModel(): MutableLiveData<RegistrationWidgetModel> = currentWidgetModel.value
    fun getCurrentUserEligibilityResponse(): MutableLiveData<UserEligibilityResponse> = currentUserEligibilityResponse.value
    fun getCurrentCreateCryptoUserResponse(): MutableLiveData<CreateCryptoUserResponse> = currentCreateCryptoUserResponse.value
}
