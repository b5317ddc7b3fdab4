package com.banking.core.models.request.settings.accountpreferences

/** Shows or hides an account. */
data class AccountPreferenceUpdateVisibilityRequestBody(
    val accountId: String,
    val isVisible: Boolean
)
