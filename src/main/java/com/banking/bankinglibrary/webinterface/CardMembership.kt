package com.banking.bankinglibrary.webinterface

import com.squareup.moshi.JsonClass

/**
 * Represents a DTO pairing a wallet code with whether the card is in that wallet.
 */
@JsonClass(generateAdapter = true)
data class CardMembership(val walletCode: String, val cardInWallet: Boolean)
