/*
 * Holds the trade dashboard's loading flag and latest historical-value response as LiveData for
 * observers, and receives both through the TradeDashboardStateListener callbacks. Updates go
 * through postValue, so a caller on any thread can set them, and observers see the change on the
 * main thread.
 */
package com.banking.nydig.flow.tradedashboard.statemanager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.nydig.flow.tradedashboard.controller.TradeDashboardStateListener
import com.banking.nydig.flow.tradedashboard.model.CryptoHistoricalValueResponse
import app.trading.crypto.CryptoHistoricalLookbackListener

class CryptoTradeDashboardStateManager : ViewModel(), TradeDashboardStateListener {

    var controller: CryptoHistoricalLookbackListener? = null

    val currentCryptoHistoricalValueResponseObserver: MutableLiveData<CryptoHistoricalValueResponse> by lazy {
        // Starts at NotInitialized so an observer gets a defined value before the first response
        // is posted.
        MutableLiveData<CryptoHistoricalValueResponse>(CryptoHistoricalValueResponse.NotInitialized)
    }
    val currentLoadingState: MutableLiveData<Boolean> by lazy {
        MutableLiveData(false)
    }

    override fun setLoading(loading: Boolean) {
        currentLoadingState.postValue(loading)
    }

    fun getLoading(): LiveData<Boolean> {
        return currentLoadingState
    }

    override fun setHistoricalValueResponse(cryptoHistoricalValueResponse: CryptoHistoricalValueResponse) {
        currentCryptoHistoricalValueResponseObserver.postValue(cryptoHistoricalValueResponse)
    }

}
