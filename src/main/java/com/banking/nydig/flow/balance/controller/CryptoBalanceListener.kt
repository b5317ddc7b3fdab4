/*
 * Callbacks through which account results, loading changes and errors are reported.
 */
package com.banking.nydig.flow.balance.controller

import cryptoaccount.CryptoAccountResponse

interface CryptoBalanceListener {
    fun onAccountResponse(cryptoUserAccountResponse: CryptoAccountResponse)
    fun showLoading()
    fun hideLoading()
    fun showError()
}
