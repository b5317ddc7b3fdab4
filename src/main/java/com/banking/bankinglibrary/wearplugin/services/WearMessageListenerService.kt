/*
 * The phone-side listener for watch messages. It dispatches on the message path, compared
 * case-insensitively, and replies through WearPluginUtils. QuickBalanceHelper feature checks gate
 * every path except /ping; failed checks answer on /setPermission or /sendError with a
 * MessageCodec status code. The first ping registers this service as a session listener and starts
 * UnSecuredConfigService. When onNetworkEvent arrives, the service marks itself started and
 * answers, so later pings are answered at once. A permission request reuses a stored token,
 * fetches a new one that reports to onAuthTokenResponse, or is refused when the user is not logged
 * in.
 */
package com.banking.bankinglibrary.wearplugin.services

import android.content.Intent
import android.os.Message
import bytes.MessageCodec
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.services.UnSecuredConfigService
import com.banking.bankinglibrary.utils.AppConstants
import com.banking.bankinglibrary.utils.QuickBalanceHelper
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.WearableListenerService
import accounts.notifications.PreferencesHelper
import listeners.UnSecureConfigListener
import logging.Logger
import app.session.AppSession
import wear.WearPluginUtils

class WearMessageListenerService:WearableListenerService(), UnSecureConfigListener, NetworkEventListener {

    /**
     * Read and written only through the synchronized accessors below. It is set only on a network
     * event and never cleared, so it lasts for this service instance.
     */
    private var started = false

    val session = AppSession.getInstance()

    @Synchronized
    fun isStarted(): Boolean = started

    @Synchronized
    fun markStarted() {
        started = true
    }

    override fun onMessageReceived(messageEvent: MessageEvent) {
        super<WearableListenerService>.onMessageReceived(messageEvent)
        val data = String(messageEvent.data)
        Logger.log("Message Received in MobileMessageListenerService $data")

        Logger.log("Path Received in MobileMessageListenerService ${messageEvent.path}")
        if (messageEvent.path.equals("/ping", true)) {
            if (!isStarted()) {
                val networkIdentifier = AppConstants.startTimeMillis
                // The listener is keyed by AppConstants.startTimeMillis. The ping answer waits for
                // onNetworkEvent.
                session.registerListener(networkIdentifier, this)
                startService(Intent(this, UnSecuredConfigService::class.java))
            } else {
                WearPluginUtils.sendPingResponse()
            }
        } else if (messageEvent.path.equals("/setPermission", true)) {
            Logger.log("Set Permission")
            if (QuickBalanceHelper.getInstance().isQuickBalanceConfigEnabled() && QuickBalanceHelper.getInstance().isWearEnabled()) {
                // The permission flag is stored before the token checks, so it is already true
                // when the not-logged-in error below is sent.
                PreferencesHelper.putBoolean("isWearPermissionEnabled", true)
                // A non-empty stored qb_oauth_token counts as already authorized, so no new token
                // is fetched.
                if (PreferencesHelper.contains("qb_oauth_token") && !PreferencesHelper.getString("qb_oauth_token").isNullOrEmpty()) {
                    WearPluginUtils.sendAuthorized(this)
                    return
                }
                if (AppSession.getInstance().isLoggedIn ) {
                    // The callback is set before fetchAuthToken so that the token result reaches
                    // onAuthTokenResponse.
                    QuickBalanceHelper.getInstance().setIntCallback { intType: Int -> onAuthTokenResponse(this, intType) }
                    QuickBalanceHelper.getInstance().saveEnabledId()
                    QuickBalanceHelper.getInstance().fetchAuthToken()
                    QuickBalanceHelper.getInstance().persistRegDdState()
                } else {
                    WearPluginUtils.send(
                        "/sendError",
                        MessageCodec.toBytes(3) // forbidden access
                    )
                }
            } else {
                WearPluginUtils.send(
                    "/setPermission",
                    MessageCodec.toBytes(10) // FI disabled
                )
            }
        } else if (messageEvent.path.equals("/getBalance", true)) {
            Logger.log("Mobile-Wear WEAR_GET_BALANCE")
            if (QuickBalanceHelper.getInstance().isQuickBalanceConfigEnabled() && QuickBalanceHelper.getInstance().isWearEnabled()) {
                // A missing permission flag is treated like a false one, and the watch is told
                // wear is disabled.
                if (PreferencesHelper.contains("isWearPermissionEnabled") && PreferencesHelper.getBoolean("isWearPermissionEnabled")) {
                    Logger.log("2. came here")
                    WearPluginUtils.sendAuthorized(this)
                } else {
                    Logger.log("3. came here")
                    WearPluginUtils.send(
                        "/setPermission",
                        MessageCodec.toBytes(9) // wear disabled
                    )
                }
            } else {
                Logger.log("1. came here")
                WearPluginUtils.send(
                    "/setPermission",
                    MessageCodec.toBytes(10) // FI disabled
                )
            }
        } else if (messageEvent.path.equals("/getTransaction", true)) {
            // Transactions also need isTransactionsEnabled, on top of the checks used for balance.
            if (QuickBalanceHelper.getInstance().isQuickBalanceConfigEnabled() && QuickBalanceHelper.getInstance().isTransactionsEnabled() && QuickBalanceHelper.getInstance().isWearEnabled()) {
                val `in`: String? =  MessageCodec.fromBytes(messageEvent.data);
                // A null or empty decoded payload gets no reply at all.
                if (`in` != null && !`in`.isEmpty()) {
                    if (PreferencesHelper.contains("isWearPermissionEnabled") && PreferencesHelper.getBoolean("isWearPermissionEnabled")) {
                        Logger.log("Mobile-Wear WEAR_GET_TRANSACTION")
                        WearPluginUtils.sendTransaction(this, `in`);
                    } else {
                        WearPluginUtils.send(
                            "/setPermission",
                            MessageCodec.toBytes(9) // wear disabled
                        )
                    }
                }
            } else {
                WearPluginUtils.send(
                    "/setPermission",
                    MessageCodec.toBytes(10) // FI disabled
                )
            }
        } else {
            // Any other path is answered with the generic invalid-state code.
            WearPluginUtils.send(
                "/setPermission",
                MessageCodec.toBytes(6) // invalid generic state
            )
        }

    }

    /**
     * Config errors are ignored, so started stays false and the next ping registers and starts the
     * config service again.
     */
    override fun onConfigError(message: Message?) {
    }

    /**
     * Every network event answers a ping, including events after the first.
     */
    override fun onNetworkEvent(message: Message?) {
        markStarted()
        //Ping message sent
        WearPluginUtils.sendPingResponse()
    }

    companion object {
        @JvmStatic
        private fun onAuthTokenResponse(service: WearMessageListenerService, intType: Int) {
            QuickBalanceHelper.getInstance().persistRegDdState()
            // The permission flag is set to true before the status is checked, so it is also true
            // after a failed fetch.
            PreferencesHelper.putBoolean("isWearPermissionEnabled", true)
            // Success
            if (intType == 0) {
                Logger.log("onAuth2TokenResponse - Success!");
                WearPluginUtils.sendAuthorized(service)
            }
            // Failure
            if (intType == 1) {
                Logger.log("onAuth2TokenResponse - Failure!");
                QuickBalanceHelper.getInstance().persistRegDdState()
                WearPluginUtils.send(
                    "/sendError",
                    MessageCodec.toBytes(1) // unauthorized access
                )
            }
        }
    }
}
