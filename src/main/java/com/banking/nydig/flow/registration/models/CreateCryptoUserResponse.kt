package com.banking.nydig.flow.registration.models

/**
 * Outcome of creating the crypto user; the created and not-created outcomes carry the dialog
 * texts.
 */
sealed class CreateCryptoUserResponse {
    object NotInitialized : CreateCryptoUserResponse()
    object ServerError : CreateCryptoUserResponse()
    data class CryptoUserCreated(val title: String, val subtext: String, val buttonText: String) : CreateCryptoUserResponse()
    data class CryptoUserNotCreated(val title: String, val subtext: String, val buttonText: String) : CreateCryptoUserResponse()
}
