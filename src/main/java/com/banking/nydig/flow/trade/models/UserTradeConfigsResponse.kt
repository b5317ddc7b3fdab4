package com.banking.nydig.flow.trade.models

import com.banking.nydig.network.models.response.UserTradeConfigsModel

/**
 * Outcome of loading the user's trade configs: Success, or the first reason the user can't trade.
 */
sealed class UserTradeConfigsResponse {
    object NotInitialized : UserTradeConfigsResponse()
    object Success : UserTradeConfigsResponse()
    object ServerError : UserTradeConfigsResponse()
    object InvalidAddress : UserTradeConfigsResponse()
    object InvalidCheckingAccount : UserTradeConfigsResponse()
    object IsNotSellEligible : UserTradeConfigsResponse()
    object IsNotBuyEligible : UserTradeConfigsResponse()
    object IsNotBuyAndSellEligible : UserTradeConfigsResponse()

    companion object {
        /**
         * Address first, then the checking account, then the buy and sell rights.
         */
        @JvmStatic
        fun from(configs: UserTradeConfigsModel): UserTradeConfigsResponse {
            val canBuy = configs.isBuyEligible == true
            val canSell = configs.isSellEligible == true
            return when {
                configs.hasValidAddress != true -> InvalidAddress
                configs.hasValidCheckingAccount != true || configs.checkingAccounts.isNullOrEmpty() -> InvalidCheckingAccount
                !canBuy && !canSell -> IsNotBuyAndSellEligible
                !canBuy -> IsNotBuyEligible
                !canSell -> IsNotSellEligible
                else -> Success
            }
        }
    }
}
