package com.banking.bankinglibrary.webinterface

/**
 * Represents the Device Wallet environments.
 */
enum class DeviceWalletEnvironment {
    /**
     * Declaration order fixes the ordinals, so append new entries to keep existing ordinals.
     */
    Demo,
    Sandbox,
    Prod,
    ;
}
