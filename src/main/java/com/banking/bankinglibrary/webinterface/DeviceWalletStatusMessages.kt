/*
 * Maps a device wallet's status to a message string for display and to a numeric code. Active
 * gives 1001, NotSupported 1002 and NotConfigured 1003. Any other status falls to the else branch,
 * giving a generic error message and code 1000.
 */
package com.banking.bankinglibrary.webinterface

import com.entrust.digitalcard.shared.devicewallet.DeviceWalletStatus
import wallet.DeviceWallet

object DeviceWalletStatusMessages {
    fun walletStatusMessage(deviceWallet: DeviceWallet): String {
        when (deviceWallet.getStatus()) {
            DeviceWalletStatus.Active -> return "DeviceWallet is Active!"
            DeviceWalletStatus.NotSupported -> return "WalletError:NotSupported - DeviceWallet Not Supported!"
            DeviceWalletStatus.NotConfigured -> return "WalletError:NotConfigured - DeviceWallet Not Configured!"
            else -> return "WalletError: Unknown error for Device Wallet Failure!"
        }
    }

    /**
     * Each branch pairs with the matching message in walletStatusMessage, so the two stay in step
     * only if both are edited together.
     */
    fun walletStatusCode(deviceWallet: DeviceWallet): Int {
        when (deviceWallet.getStatus()) {
            DeviceWalletStatus.Active -> return 1001
            DeviceWalletStatus.NotSupported -> return 1002
            DeviceWalletStatus.NotConfigured -> return 1003
            else -> return 1000
        }
    }
}
