package com.banking.nydig.flow.trade.models

/**
 * Outcome of loading the crypto user on the trade screen.
 */
sealed class CryptoCurrencyUserResponse {
    object NotInitialized : CryptoCurrencyUserResponse()
    object Success : CryptoCurrencyUserResponse()
    object UserDoesNotExist : CryptoCurrencyUserResponse()
    object ServerError : CryptoCurrencyUserResponse()
}
