/*
 * Signals the React Native JavaScript layer to reload accounts by clearing the stored
 * refreshAccounts flag and emitting an empty refreshAccounts event.
 */
package com.banking.home.controllers

import android.annotation.SuppressLint
import accounts.notifications.PreferencesHelper
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import logging.Logger

class AccountsRefreshEmitter {

    @SuppressLint("VisibleForTests", "LogNotTimber")
    fun emitRefreshAccounts(reactApplicationContext: ReactContext?) {
        val map: WritableMap = Arguments.createMap()
        // The flag is cleared before the emit, so it ends up false even when the context is null
        // or the emit throws, which is only logged.
        PreferencesHelper.putBoolean("refreshAccounts", false)

        try {
            reactApplicationContext?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                ?.emit("refreshAccounts", map)
        } catch (e: Exception) {
            Logger.error(e.message)
        }
    }
}
