/*
 * Declares the lifecycle and result calls an accounts presenter receives; AccountsPresenter
 * implements each by forwarding to its controller.
 */
package accounts.presenter

import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ErrorResponse

interface AccountsView {
    fun onResume()
    fun onPause()
    fun showAccounts(accountsResponseModel: AccountsResponseModel)
    fun showMessage(accountsResponseModel: AccountsResponseModel)
    fun showError(errorResponse: ErrorResponse)
}
