/*
 * Sends transaction request results to a state manager: it hides loading, then either passes on
 * the transactions or shows an error dialog. The view controller is used only to get a Context for
 * dialog strings. Both are held weakly, so once either is collected the matching step quietly does
 * nothing. attachView and attachStateManager must run before any callback or helper, because
 * reading the lateinit fields earlier throws.
 */
package transactions

import androidx.annotation.StringRes
import com.banking.core.models.response.ErrorResponse
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.nydig.R
import com.banking.nydig.flow.transactions.controller.CryptoTransactionsFragmentController
import com.banking.nydig.network.models.RoundedCornerDialogContents
import com.banking.obsarix.network.models.response.CryptoTransactionsResponseModel
import statemanager.CryptoTransactionsStateManager
import theme.ButtonStyle
import java.lang.ref.WeakReference

class TransactionsPresenter : TransactionsCallback {
    private lateinit var viewController: WeakReference<CryptoTransactionsFragmentController>
    private lateinit var stateManager: WeakReference<CryptoTransactionsStateManager>

    fun attachView(viewController: CryptoTransactionsFragmentController) {
        setViewController(WeakReference(viewController))
    }

    fun attachStateManager(stateManager: CryptoTransactionsStateManager) {
        setStateManager(WeakReference<CryptoTransactionsStateManager>(stateManager))
    }

    /**
     * The model is passed on even when null; handling that case is left to the state manager.
     */
    override fun onSuccess(model: CryptoTransactionsResponseModel?) {
        hideLoading()
        val stateManager = getStateManager().get()
        if (stateManager != null) {
            stateManager.showTransactions(model)
        }
    }

    /**
     * A non-null error produces a dialog with error icon, title, body and OK button; a null error
     * still calls showDialog, with null.
     */
    override fun onError(error: ErrorResponse?) {
        hideLoading()
        val stateManager = getStateManager().get()
        if (stateManager != null) {
            // Each string becomes null if the controller or its context is gone at this moment.
            stateManager.showDialog(
                if (error != null) RoundedCornerDialogContents(
                    23462,
                    IconDrawableType.ERROR_ICON,
                    null,
                    null,
                    getString(R.string.obsarix_server_error_title),
                    getString(R.string.server_error_dialog_body),
                    getString(R.string.obsarix_dialog_ok),
                    null,
                    ButtonStyle.DEFAULT
                ) else null
            )
        }
    }

    fun hideLoading() {
        val stateManager = getStateManager().get()
        if (stateManager != null) {
            stateManager.hideLoading()
        }
    }

    fun getStateManager(): WeakReference<CryptoTransactionsStateManager> {
        return stateManager
    }

    fun setViewController(viewController: WeakReference<CryptoTransactionsFragmentController>) {
        this.viewController = viewController
    }

    fun getViewController(): WeakReference<CryptoTransactionsFragmentController> {
        return viewController
    }

    fun setStateManager(stateManager: WeakReference<CryptoTransactionsStateManager>) {
        this.stateManager = stateManager
    }

    /**
     * Returns null when the controller has been collected or has no attached context.
     */
    fun getString(@StringRes resId: Int): String? {
        val controller = getViewController().get()
        if (controller != null) {
            val context = controller.context
            if (context != null) {
                return context.getString(resId)
            }
        }
        return null
    }
}
