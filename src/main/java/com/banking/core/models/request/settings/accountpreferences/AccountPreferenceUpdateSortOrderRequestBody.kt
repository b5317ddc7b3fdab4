package com.banking.core.models.request.settings.accountpreferences

/** The account ids in the order the user chose. */
data class AccountPreferenceUpdateSortOrderRequestBody(
    val accountIds: List<String>
)
