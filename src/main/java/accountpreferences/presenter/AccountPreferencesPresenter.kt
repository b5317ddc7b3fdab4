/*
 * Relays presentation calls to a controller that is held only through a weak reference. Each call
 * silently does nothing once that controller is collected or cleared. setController must run
 * before any other method, because the lateinit field throws on first access otherwise. setConfig
 * stores the configuration response and pushes the label texts. Later showAccounts and showError
 * read that stored config for account settings, warning texts and error strings, and get null
 * texts when none is set. detach drops the config and the controller link.
 */
package accountpreferences.presenter

import accountpreferences.model.AccountLabelProvider
import accountpreferences.model.AccountList
import accountpreferences.model.AccountPreferenceItem
import accountpreferences.model.ErrorModel
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel
import com.banking.settings.accountpreferences.controllers.AccountPreferencesStateListener
import java.lang.ref.WeakReference

internal class AccountPreferencesPresenter: AccountPreferencesView {
    /**
     * Weak, so the presenter never keeps the controller alive; reading it before setController
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var controller: WeakReference<AccountPreferencesStateListener>
    fun getController(): WeakReference<AccountPreferencesStateListener> = controller
    fun setController(controller: WeakReference<AccountPreferencesStateListener>) {
        this.controller = controller
    }

    /**
     * Null until setConfig and again after detach; every lookup through it tolerates null.
     */
    private var config: AccountPreferencesConfigurationResponseModel? = null

    override fun showLoading() {
        getController().get()?.showLoading()
    }

    override fun hideLoading() {
        getController().get()?.hideLoading()
    }

    override fun detach() {
        config = null
        // The accounts model is cleared before clear(), because after clear() every get() returns
        // null and would reach nothing.
        getController().get()?.setAccountsViewModel(null)
        getController().clear()
    }

    override fun showError(errorCode: Int) {
        // Editing is disabled before the error model is pushed, the same order showAccounts uses
        // for its empty case.
        getController().get()?.disableEditing()
        getController().get()?.setErrorViewModel(ErrorModel(
            errorCode = errorCode,
            errorMessage = getErrorMessage(errorCode),
            subtitle = getErrorSubtitle(errorCode),
            supportCode = getErrorSupportCode(errorCode)
        ))
    }

    override fun setPreferenceEnabled(enabled: Boolean) {
        // Saving state: 2 on success, 3 on error
        getController().get()?.setSavingState(if (enabled) 2 else 3)
    }

    override fun hasConfig(): Boolean {
        return config != null
    }

    override fun showDefaultState() {
        // Saving state 1 is the default state
        getController().get()?.setSavingState(1)
    }

    override fun showAccounts(accounts: List<AccountPreferenceItem>) {
        // An empty list becomes the 1002 error instead, so the controller never receives an empty
        // AccountList.
        if (accounts.isEmpty()) {
            // 1002: no eligible accounts
            getController().get()?.disableEditing()
            getController().get()?.setErrorViewModel(ErrorModel(
                errorCode = 1002,
                errorMessage = getErrorMessage(1002),
                subtitle = getErrorSubtitle(1002),
                supportCode = getErrorSupportCode(1002)
            ))
        } else {
            val accountList = AccountList(accounts)

            // Falls back to a default Configs when no config is stored, so applyConfigs always
            // gets a non-null value.
            val configs = config?.configs ?: AccountPreferencesConfigurationResponseModel.Configs()

            accountList.applyConfigs(configs)

            // Unlike configs above there is no default here, so without a stored config every
            // warning text passed below is null.
            val localization = config?.configs?.localization
            accountList.setWarningTexts(
                localization?.accountPreferencesNicknameInvalidError,
                localization?.warningNicknameInput,
                localization?.accountPreferencesNicknameLabel,
                localization?.accountPreferencesNicknameSoftLimitWarning,
                localization?.accountPreferencesHideLabel,
                localization?.accountPreferencesShowAccountLabel
            )

            getController().get()?.setAccountsViewModel(accountList)
        }
    }

    override fun showAccountDetails(accountKey: String) {
        getController().get()?.setUpdatePreferenceModelId(accountKey)
    }

    /**
     * Stores body first so that later showAccounts and showError calls can read its texts, then
     * sends the six label texts as one AccountLabelProvider.
     */
    override fun setConfig(body: AccountPreferencesConfigurationResponseModel) {
        config = body
        val localization = body.configs?.localization
        val label = AccountLabelProvider(
            localization?.accountPreferencesPageTitle,
            localization?.accountPreferencesIndex,
            localization?.accountPreferencesDropped,
            localization?.accountPreferencesChecked,
            localization?.accountPreferencesGrabbed,
            localization?.accountPreferencesDroppedat
        )
        getController().get()?.setLocalizationViewModel(label)
    }

    override fun resetState() {
        getController().get()?.disableEditing()
    }

    override fun setSelectedIndex(index: Int) {
        getController().get()?.setGenericErrorCode(index)
    }

    override fun showSuccess() {
        getController().get()?.enableEditing()
    }

    // 1001: no feature access; 1002: no eligible accounts; anything else is a generic error
    private fun getErrorSupportCode(scenario: Int): String? {
        return when (scenario) {
            1001 -> config?.configs?.localization?.featureNoAccessSupportCode
            else -> ""
        }
    }

    /**
     * For example, showError(1001) reads featureNoAccessSubMsg here, while any code other than
     * 1001 or 1002 gets accountsErrorDataSafe.
     */
    private fun getErrorSubtitle(scenario: Int): String? {
        return when (scenario) {
            1002 -> config?.configs?.localization?.accountsNoAccountsEligibleText
            1001 -> config?.configs?.localization?.featureNoAccessSubMsg
            else -> config?.configs?.localization?.accountsErrorDataSafe
        }
    }

    /**
     * Uses the same scenario mapping as getErrorSubtitle; every branch yields null while no config
     * is stored.
     */
    private fun getErrorMessage(scenario: Int): String? {
        return when (scenario) {
            1002 -> config?.configs?.localization?.accountsNoAccountsLabelText
            1001 -> config?.configs?.localization?.featureNoAccessMsg
            else -> config?.configs?.localization?.accountsErrorAccountsUnavailable
        }
    }
}
