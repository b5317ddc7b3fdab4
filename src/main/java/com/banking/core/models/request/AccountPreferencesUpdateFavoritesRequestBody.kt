package com.banking.core.models.request

/** Marks an account as a favourite or not. */
data class AccountPreferencesUpdateFavoritesRequestBody(
    val accountId: String,
    val favorite: Boolean
)
