package com.banking.bankinglibrary.webinterface

/**
 * What a card web page can ask of the native side to push a card into a device wallet.
 */
interface CardJsInterface {
    fun initialize()
    fun containsCard(cardDigits: String)
    fun pushCard(cardDigits: String, walletName: String?)
    fun returnCardOpaqueData(opaqueData: String?)
    fun viewMockWallet()
}
