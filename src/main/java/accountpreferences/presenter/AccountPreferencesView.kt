/*
 * Declares the calls that drive the account preferences screen: loading, the account list, error
 * and success states, configuration and teardown. AccountPreferencesPresenter implements it by
 * forwarding each call to its controller.
 */
package accountpreferences.presenter

import accountpreferences.model.AccountPreferenceItem
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel

internal interface AccountPreferencesView {
    fun showDefaultState()
    fun showLoading()
    fun hideLoading()
    fun showAccounts(accounts: List<AccountPreferenceItem>)

    fun showError(errorCode: Int)
    fun showSuccess()
    fun setPreferenceEnabled(enabled: Boolean)

    fun showAccountDetails(accountKey: String)
    fun hasConfig(): Boolean
    fun setConfig(body: AccountPreferencesConfigurationResponseModel)
    fun setSelectedIndex(position: Int)
    fun detach()
    fun resetState()
}
