package accountpreferences.model

import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel

/**
 * The accounts of the preferences screen in their display order. Moving an account renumbers
 * every account's sort order to its new position.
 */
class AccountList(accounts: List<AccountPreferenceItem>) {

    val accounts: MutableList<AccountPreferenceItem?> = accounts.toMutableList()

    var isEditMode: Boolean = false

    /** Dragging makes sense only with more than one account. */
    fun applyConfigs(configs: AccountPreferencesConfigurationResponseModel.Configs) {
        val dragEnabled = accounts.size > 1
        accounts.forEach { it?.configure(configs, dragEnabled) }
    }

    fun setWarningTexts(
        invalidNicknameError: CharSequence?,
        invalidCharInputWarning: CharSequence?,
        screenReaderText: CharSequence?,
        limitReachedWarning: CharSequence?,
        visibleHint: CharSequence?,
        hiddenHint: CharSequence?
    ) {
        accounts.forEach {
            it?.setWarningTexts(invalidNicknameError, invalidCharInputWarning, screenReaderText,
                limitReachedWarning, visibleHint, hiddenHint)
        }
    }

    fun indexOfAccountId(accountId: String): Int = accounts.indexOfFirst { it?.getAccountId() == accountId }

    fun moveAccount(fromPosition: Int, toPosition: Int) {
        val moved = accounts.removeAt(fromPosition)
        accounts.add(toPosition, moved)
        accounts.forEachIndexed { index, item -> item?.setSortOrder(index) }
    }

    /** The account at the position, as the list the preference screen shows. */
    fun selectedAccounts(position: Int): List<AccountPreferenceItem> = listOfNotNull(accounts.getOrNull(position))
}
