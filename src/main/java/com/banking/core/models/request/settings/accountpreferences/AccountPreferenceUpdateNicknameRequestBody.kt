package com.banking.core.models.request.settings.accountpreferences

/** Sets the nickname of an account. */
data class AccountPreferenceUpdateNicknameRequestBody(
    val accountId: String,
    val nickname: String
)
