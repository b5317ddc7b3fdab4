/*
 * Wraps the Callsign SDK singleton for the app. It decides from a boolean resource, the FI
 * configuration and the SDK state whether Callsign may run, starts SDK initialization from string
 * resources, and runs a data collection whose completion is reported to the caller on the main
 * thread. Two private state fields are shared across calls: waitState follows initialization and
 * feeds isNotWaiting and canInitialize, while collectionState follows one data collection and is
 * polled by checkCollectionDone. The expected order is canInitialize, then initializeSdk, and
 * later performDataCollection, which checks isCallSignActive and posts the poll that ends in the
 * callback.
 */
package com.banking.bankinglibrary.callsign

import android.os.Handler
import android.os.Looper
import app.bridge.DefaultItemCallback
import app.bridge.DefaultWidgetCallback
import app.config.FiConfigs
import app.session.AppSession
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.fiConfiguration.CallSignConfiguration
import com.banking.bankinglibrary.utils.Utils
import com.callsign.sdk.CallsignSdkState
import logging.Logger
import sdkclient.CallsignSdk
import sdkconfig.SdkConfig
import sdkrequest.DataCollectionRequest

object CallSignHelper {

    /**
     * Set to WAITING only when initializeSdk starts an initialization. Set to DONE when that
     * attempt throws, when the SDK is already NOT_ACTIVATED or ACTIVATED, or when canInitialize
     * finds Callsign disabled.
     */
    private var waitState = WaitStateType.IDLE
    /**
     * WAITING only while collectData runs, DONE once performDataCollection finishes on any path,
     * and back to IDLE after checkCollectionDone notifies the caller.
     */
    private var collectionState = WaitStateType.IDLE
    /**
     * Bound to the main looper, so each poll and the completion callback run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the poll created by the latest performDataCollection; checkCollectionDone re-posts it
     * and cancelPendingPoll removes it.
     */
    private var pendingRunnable: Runnable? = null
    private const val pollDelayMs = 10L
    private var uuid = ""

    // Polls until the data collection has finished, then notifies the caller
    private fun checkCollectionDone(callback: DataCollectionCallback) {
        if (getCollectionState() == WaitStateType.DONE) {
            Logger.instance.log("Callsign performDataCollection() has returned. Notify the Caller.")
            // Resetting to IDLE means getCollectionState reads IDLE until the next collection sets
            // it again.
            collectionState = WaitStateType.IDLE
            callback.onDataCollectionComplete()
        } else {
            // Not finished yet, so the same runnable is posted again after pollDelayMs (10 ms).
            // The !! relies on performDataCollection having set pendingRunnable before the first
            // post.
            mainHandler.postDelayed(pendingRunnable!!, pollDelayMs)
        }
    }

    fun cancelPendingPoll() {
        // Removes only queued posts of the current runnable, so the callback does not fire;
        // pendingRunnable itself stays assigned.
        pendingRunnable?.let { mainHandler.removeCallbacks(it) }
    }

    fun generateUuid(): String {
        // Stores the id so getUuid returns this same value until generateUuid is called again.
        uuid = Utils.getUUID()
        return uuid
    }

    fun isNotWaiting(): Boolean {
        Logger.instance.log("Callsign SDK wait state ${waitState.name}")
        // True for both IDLE and DONE; only an initialization in progress counts as waiting.
        return (waitState != WaitStateType.WAITING)
    }

    fun getSessionId(): String {
        return AppSession.getDataStore().getmSessionID()
    }

    fun getUuid(): String {
        return uuid
    }

    /**
     * The user name is lowercased, so "JSmith" and "jsmith" both give a key ending in ":jsmith",
     * and a null name leaves the key ending in the bare colon.
     */
    fun buildUserKey(userName: String?): String {
        //A user’s Callsign user key should be formatted as [FIID]:[PRINCIPLE]", where :FIID is an unique identifier for the FI,
        // and:PRINCIPLE is an unique identifier for the user within the FI. If there is no user ID, an empty string is used.
        return Utils.normalizeDiPrefix(Utils.getStringForId(R.string.fiid)) + ":" + (userName?:"").lowercase()
    }

    fun initializeSdk(){
        val callState = CallsignSdk.getInstance().state
        // SDK states other than the three handled here leave waitState unchanged.
        when (callState){
            CallsignSdkState.INITIALIZATION_REQUIRED -> {
                waitState = WaitStateType.WAITING

                // Each resource is read in its own try, so a missing one leaves only that value
                // empty and the builder still runs with the others.
                var orgId = ""
                try {
                    orgId = Utils.getStringForId(R.string.callsign_org_id)
                } catch (ignored: Exception)
                {
                }

                var gateWayUrl = ""
                try {
                    gateWayUrl = Utils.getStringForId(R.string.callsign_gateway_url)
                } catch (ignored: Exception)
                {
                }

                var sdkKey = ""
                try {
                    sdkKey = Utils.getStringForId(R.string.callsign_sdk_key)
                } catch (ignored: Exception)
                {
                }

                var tlsHashesStr = ""
                try {
                    tlsHashesStr = Utils.getStringForId(R.string.callsign_tls_hash)
                } catch (ignored: Exception)
                {
                }
                val tlsHashesList = mutableListOf<String>()
                // Comma-separated hashes become list entries as they are, without trimming: "a,b"
                // yields two entries, and "a, b" keeps the leading space on the second.
                tlsHashesList.addAll(tlsHashesStr.split(","))
                try {
                    Logger.instance.log("Callsign begin initialization")
                    val config: SdkConfig = SdkConfig.Builder(orgId, sdkKey)
                        .gatewayUrl(gateWayUrl)
                        .logLevel(4)
                        .tlsHashes(tlsHashesList)
                        .timeout(10)
                        .build()
                    CallsignSdk.getInstance().initialize(config, DefaultItemCallback(), DefaultWidgetCallback())
                } catch (t: Throwable) {
                    // A failed attempt ends the wait so isNotWaiting turns true. Because waitState
                    // is no longer IDLE, canInitialize will not offer another attempt.
                    waitState = WaitStateType.DONE
                    Logger.instance.log("Callsign SDK initialization ${CallsignSdk.getInstance().state.name} failed with ", t)
                }
            }
            // The SDK is already past initialization, so there is nothing to wait for.
            CallsignSdkState.NOT_ACTIVATED -> {
                waitState = WaitStateType.DONE
                Logger.instance.log("Callsign SDK state is NOT_ACTIVATED")
            }
            CallsignSdkState.ACTIVATED -> {
                waitState = WaitStateType.DONE
                Logger.instance.log("Callsign SDK state is ACTIVATED")
            }
            else -> {
            }
        }
    }

    fun isEnabledByResource(): Boolean {
        // A missing or unreadable resource counts as disabled.
        return try {
            Utils.getBooleanResource(R.bool.callsign_enabled)
        } catch (ignored: Exception) {
            false
        }
    }

    fun isEnabledByConfig(): Boolean {
        return FiConfigs.getConfiguration(CallSignConfiguration::class.java).isEnabled
    }

    fun isCallSignActive(): Boolean{
        // Both switches must be on and the SDK must be past initialization;
        // INITIALIZATION_REQUIRED or any other state makes this false.
        val isCallSignActive = (isEnabledByResource() && isEnabledByConfig() &&
                (CallsignSdk.getInstance().state == CallsignSdkState.NOT_ACTIVATED ||
                        CallsignSdk.getInstance().state == CallsignSdkState.ACTIVATED))

        return isCallSignActive
    }

    fun getCollectionState() : WaitStateType
    {
        return collectionState
    }

    fun performDataCollection(userName : String?, sessionId: String, journeyId: String, callback: DataCollectionCallback) {
        if (isCallSignActive()) {
            Logger.instance.log("Callsign perform data collection on user $userName with session ${sessionId} and journey ${journeyId}")

            val callSignUserName = userName?: ""
            try {
                val options = DataCollectionRequest.Builder(callSignUserName, sessionId, journeyId)
                    .withOptions()
                    .withFlags()
                    .withTimeout()
                    .build()

                // collectionState brackets the collectData call. Every path, including the catch
                // and the inactive branch, ends at DONE before the poll is posted.
                collectionState = WaitStateType.WAITING
                CallsignSdk.getInstance().collectData(options,
                    DefaultItemCallback(), DefaultWidgetCallback())
                collectionState = WaitStateType.DONE

            } catch (t: Throwable) {
                Logger.instance.log("Callsign perform data collection failed for $userName with", t)
                collectionState = WaitStateType.DONE
            }
        } else {
            collectionState = WaitStateType.DONE
        }

        // Posted whether or not Callsign is active, so the caller's callback is reached on every
        // path unless cancelPendingPoll removes it first. A new call replaces the previous
        // runnable.
        pendingRunnable = Runnable { checkCollectionDone(callback) }
        mainHandler.post(pendingRunnable!!)
    }

    fun canInitialize(): Boolean {
        // True only for a first attempt: the SDK still needs initializing and initializeSdk has
        // not yet moved waitState off IDLE.
        return if (isEnabledByResource() && isEnabledByConfig()) {
            CallsignSdk.getInstance().state == CallsignSdkState.INITIALIZATION_REQUIRED &&
                    waitState == WaitStateType.IDLE
        } else {
            // When Callsign is disabled, marks the wait as finished so isNotWaiting does not hold
            // callers back.
            waitState = WaitStateType.DONE
            false
        }
    }

    /**
     * A fun interface, so callers can pass a Kotlin lambda.
     */
    fun interface DataCollectionCallback {
        fun onDataCollectionComplete()
    }

    /**
     * Shared by waitState and collectionState: IDLE before any attempt, WAITING while one runs,
     * DONE when it ended or was skipped.
     */
    enum class WaitStateType {
        IDLE,
        WAITING,
        DONE
    }

}
