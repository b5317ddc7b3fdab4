/*
 * Holds the transactions screen's loading flag, its last transactions response and any pending
 * error dialog. Writers call the three methods, and observers read the read-only LiveData views.
 */
package statemanager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.nydig.network.models.RoundedCornerDialogContents
import com.banking.obsarix.network.models.response.CryptoTransactionsResponseModel

/**
 * State of the crypto transactions list. Values are posted, so results may arrive on any thread.
 */
class CryptoTransactionsStateManager : ViewModel() {
    /**
     * Starts false, and hideLoading is the only method here that writes it.
     */
    private val loadingState = MutableLiveData(false)
    /**
     * Null until the first showTransactions call.
     */
    private val transactionsState = MutableLiveData<CryptoTransactionsResponseModel?>()
    private val errorState = MutableLiveData<RoundedCornerDialogContents?>()

    val loadingLiveData: LiveData<Boolean>
        get() = loadingState

    val transactionsLiveData: LiveData<CryptoTransactionsResponseModel?>
        get() = transactionsState

    val errorLiveData: LiveData<RoundedCornerDialogContents?>
        get() = errorState

    fun hideLoading() {
        loadingState.postValue(false)
    }

    /**
     * postValue delivers only the last of several values posted before the main thread runs, so
     * after two quick calls observers see only the second model.
     */
    fun showTransactions(model: CryptoTransactionsResponseModel?) {
        transactionsState.postValue(model)
    }

    fun showDialog(contents: RoundedCornerDialogContents?) {
        errorState.postValue(contents)
    }
}
