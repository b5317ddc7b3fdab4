/*
 * Lists the accounts the preferences page edits, each with its current nickname, visibility and
 * sortOrder; built without a list, accounts is empty rather than null.
 */
package com.banking.core.models.response.settings.accountpreferences

/** The accounts with the user's preferences (nickname, visibility, order). */
data class AccountPreferencesResponseModel(
    val accounts: List<AccountPreferenceResponseModel> = emptyList()
) {
    data class AccountPreferenceResponseModel(
        val id: String? = null,
        val description: String? = null,
        val nickname: String? = null,
        val isVisible: Boolean? = null,
        val sortOrder: Int? = null,
        val accountNumber: String? = null,
        val ownershipType: String? = null,
        val primaryHolderId: String? = null,
        val primaryHolderName: String? = null,
        val displayPrimaryMemberNumber: String? = null
    )
}
