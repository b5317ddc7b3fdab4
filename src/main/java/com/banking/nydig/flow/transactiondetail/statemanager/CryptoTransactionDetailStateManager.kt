/*
 * Holds the transaction-detail screen's state in a ViewModel: each TransactionDetailListener
 * callback posts one value into a private MutableLiveData, and the screen observes the matching
 * read-only LiveData property. Because postValue is used, callbacks may arrive on any thread, and
 * the update reaches observers later on the main thread.
 */
package com.banking.nydig.flow.transactiondetail.statemanager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.nydig.flow.transactiondetail.TransactionDetailItem
import com.banking.nydig.flow.transactiondetail.controller.TransactionDetailListener
import interactors.TransactionDetailInteractor

class CryptoTransactionDetailStateManager : ViewModel(), TransactionDetailListener {

    /**
     * Lazy holders are built on first access, from either a callback or a getter, and start at
     * false so observers see no loading until told otherwise.
     */
    private val loadingState by lazy { MutableLiveData(false) }
    private val serverErrorState by lazy { MutableLiveData(false) }
    /**
     * Null means no outcome yet; only onRetry sets it, and only to true.
     */
    private val transactionErrorState by lazy { MutableLiveData<Boolean?>(null) }
    private val transactionDetailState by lazy { MutableLiveData<TransactionDetailItem?>(null) }

    var listener: TransactionDetailInteractor? = null

    /**
     * The getters expose the same objects as LiveData, so outside code can observe but not post.
     */
    val loadingLiveData: LiveData<Boolean>
        get() = loadingState

    val serverErrorLiveData: LiveData<Boolean>
        get() = serverErrorState

    val transactionDetailLiveData: LiveData<TransactionDetailItem?>
        get() = transactionDetailState

    val transactionErrorLiveData: LiveData<Boolean?>
        get() = transactionErrorState

    override fun onPrimaryAction() {
        // If several values are posted before the main thread runs, observers receive only the
        // last one.
        loadingState.postValue(true)
    }

    override fun onSecondaryAction() {
        loadingState.postValue(false)
    }

    override fun onTertiaryAction() {
        serverErrorState.postValue(true)
    }

    override fun onDetailLoaded(transactionDetail: TransactionDetailItem) {
        transactionDetailState.postValue(transactionDetail)
    }

    override fun onRetry() {
        transactionErrorState.postValue(true)
    }
}
