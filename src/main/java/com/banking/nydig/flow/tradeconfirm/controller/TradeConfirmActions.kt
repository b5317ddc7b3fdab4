/*
 * Declares the two user actions on the trade confirm screen, which CryptoTradeConfirmController
 * implements.
 */
package com.banking.nydig.flow.tradeconfirm.controller

interface TradeConfirmActions {
    fun onViewAccount()

    fun onConfirm()
}
