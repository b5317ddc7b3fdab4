package com.banking.bankinglibrary.webinterface

import com.squareup.moshi.JsonClass
import wallet.DeviceWallet

/**
 * Represents error parameters.
 *
 * @param lastDigits The last digits.
 * @param code The error code.
 * @param description The error description.
 */
@JsonClass(generateAdapter = true)
data class ErrorParams(
    val lastDigits: String?,
    val code: Int?,
    val description: String?,
) {
    /**
     * Fills code and description from the shared status messages for the given wallet. lastDigits
     * is passed through unchanged.
     */
    constructor(
        lastDigits: String?,
        deviceWallet: DeviceWallet,
    ) : this(
        lastDigits = lastDigits,
        code = DeviceWalletStatusMessages.walletStatusCode(deviceWallet),
        description = DeviceWalletStatusMessages.walletStatusMessage(deviceWallet),
    )
}
