/*
 * Actions the crypto sell screen exposes: refreshing the request, choosing an account, selling.
 */
package com.banking.nydig.flow.sell.controller

interface CryptoSellActions {
    fun refreshTransactionRequest()
    fun onSelectAccountClick()
    fun onSellClick()
}
