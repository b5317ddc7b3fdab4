package viewmodels

import com.banking.accounts.models.AccountsMessageModel
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ActionModel
import models.AccountsRegDdModel

/**
 * What the accounts widget shows: the accounts response, a message instead of accounts, the
 * direct-deposit card and the utility card.
 */
class AccountsViewModel {
    var accountsResponse: AccountsResponseModel? = null
        private set
    var accountsMessage: AccountsMessageModel? = null
        private set
    var regDdModel: AccountsRegDdModel? = null
        private set
    var utilityCard: ActionModel? = null
        private set

    fun setAccounts(response: AccountsResponseModel) {
        accountsResponse = response
    }

    fun getMessage(): AccountsMessageModel? = accountsMessage

    fun setMessage(message: AccountsMessageModel) {
        accountsMessage = message
    }

    fun setRegDd(model: AccountsRegDdModel) {
        regDdModel = model
    }

    fun setUtility(utility: ActionModel) {
        utilityCard = utility
    }
}
