/*
 * Wraps the MeltaTec SDK client in one object that checks the client state before each SDK
 * operation and logs exceptions instead of rethrowing them. Each operation runs only in the state
 * it needs: start needs STOPPED, flush and session updates need STARTED, context changes need
 * STARTED or STARTING, pause needs STARTED and resume needs PAUSED. The object also keeps the
 * session id, customer id and context last applied successfully, and MeltaTecCommands reads these
 * to build request bodies.
 */
package meltatec

import android.app.Activity
import android.app.Application
import com.banking.bankinglibrary.utils.Utils
import com.meltatec.client.android.sdk.MeltaTecClient
import com.meltatec.client.android.sdk.contract.ExtendedOptions
import com.meltatec.client.android.sdk.contract.LogLevel
import com.meltatec.client.android.sdk.contract.State
import com.meltatec.client.android.sdk.contract.events.INewSessionStartedEventListener
import com.meltatec.client.android.sdk.contract.events.IStateChangedEventListener
import com.meltatec.client.android.sdk.contract.events.NewSessionStartedEvent
import com.meltatec.client.android.sdk.contract.events.StateChangedEvent
import logging.Logger

object MeltaTecManager {

    val version: String get() = MeltaTecClient.version

    /**
     * Evaluated on every access, so a change to the flag affects the next call.
     */
    val isEnabled get() = Utils.isMeltaTecEnabled()

    fun flush() {
        // When MeltaTec is disabled, every call here returns silently except pause.
        if (!isEnabled) return
        val client = MeltaTecClient
        // Any state other than STARTED, including PAUSED or STARTING, takes the else branch and
        // only logs.
        if (client.state == State.STARTED) {
            try {
                client.flush()
                Logger.info("MeltaTec data flushed")
            } catch (ex: Exception) {
                Logger.error("Error flush: " + ex.message)
            }
        } else Logger.error("Error flush: the sdk is the STOPPED state.")
    }

    fun setContext(context: String) {
        if (!isEnabled) return
        val client = MeltaTecClient
        if (client.state == State.STARTED || client.state == State.STARTING) {
            try {
                client.changeContext(context)
                // Stored only after changeContext returns, so a failed change keeps the previous
                // value.
                MeltaTecManager.context = context
                Logger.info("Changed MeltaTec context: " + context)
            } catch (ex: Exception) {
                Logger.error("Error changing context: " + ex.message)
            }
        } else Logger.error("Error changing context: the sdk is the STOPPED state.")
    }

    fun pause() {
        val client = MeltaTecClient
        // In any state other than STARTED, pausing does nothing and logs nothing.
        if (client.state == State.STARTED) {
            try {
                client.pause()
            } catch (ex: Exception) {
                Logger.error("Error pausing MeltaTec client " + ex.message)
            }
        }
    }

    fun resume() {
        if (!isEnabled) return
        val client = MeltaTecClient
        // Only a PAUSED client is resumed; in any other state this does nothing and logs nothing.
        if (client.state == State.PAUSED) {
            try {
                client.resume()
            } catch (ex: Exception) {
                Logger.error("Error resuming MeltaTec client " + ex.message)
            }
        }
    }

    /**
     * Starts MeltaTec with default [ExtendedOptions].
     *
     * @param serverUrl The meltaTec server url
     * @param customerId the customer id
     * @param sessionId the customer session id
     * @param activity the current activity, if any
     */
    fun start(
        serverUrl: String,
        customerId: String,
        application: Application,
        sessionId: String?,
        activity: Activity?
    ) {
        return startWithOptions(serverUrl, customerId, application, sessionId, activity)
    }

    /**
     * @param serverUrl The meltaTec server url
     * @param customerId the customer id
     * @param sessionId the customer session id
     * @param activity the current activity, if any
     */
    fun startWithOptions(
        serverUrl: String,
        customerId: String,
        application: Application,
        sessionId: String? = null,
        activity: Activity? = null,
        extendedOptions: ExtendedOptions = ExtendedOptions()
    ) {
        if (!isEnabled) return
        val client = MeltaTecClient
        // Starting is refused unless the client is STOPPED, so a second start on a running or
        // paused client only logs an error.
        if (client.state == State.STOPPED) {
            try {
                client.start(
                    serverUrl,
                    customerId,
                    application,
                    sessionId,
                    extendedOptions,
                    activity
                )
                // Stored only after client.start returns without throwing. A start with the
                // default null sessionId replaces any earlier id with null.
                MeltaTecManager.sessionId = sessionId
                MeltaTecManager.customerId = customerId
                Logger.info("Starting MeltaTec session with id: " + sessionId)
            } catch (ex: Exception) {
                Logger.error("Error starting MeltaTec client " + ex.message)
            }
        } else Logger.error("Error starting MeltaTec client - SDK should be in the STOPPED state when calling start function.")
    }

    fun updateCustomerSessionId(customerSessionId: String) {
        if (!isEnabled) return
        val client = MeltaTecClient
        // Unlike setContext, this does not update a STARTING client, and the new id is kept only
        // if the SDK call succeeds.
        if (client.state == State.STARTED) {
            try {
                client.updateCustomerSessionID(customerSessionId)
                sessionId = customerSessionId
                Logger.info("Updating MeltaTec session with id: $customerSessionId")
            } catch (ex: Exception) {
                Logger.error("Error updating customer session id: " + ex.message)
            }
        } else Logger.error("Error updating customer session id: the sdk is the STOPPED state.")
    }

    /**
     * These stay null until a successful start or update. MeltaTecCommands.createRequestBody sends
     * null ids as empty strings.
     */
    var sessionId: String? = null
    var customerId: String? = null
    /**
     * Holds the last context the SDK accepted and stays null until the first success. With the
     * private setter, only setContext in this object changes it.
     */
    var context: String? = null
        private set

    /**
     * Sets the SDK log level and registers the state and session listeners.
     */
    init {
        // As a Kotlin object initializer, this runs once, when MeltaTecManager is first accessed.
        // The listeners are therefore registered a single time, before any method body here runs.
        MeltaTecClient.apply {
            logLevel = LogLevel.VERBOSE
            addEventListener(object : IStateChangedEventListener {
                override fun onStateChanged(event: StateChangedEvent?) {
                    // Both listeners only log; state changes do not update the fields above, which
                    // change only through this object's methods.
                    Logger.info("Current MeltaTec SDK state: %s", event?.state)
                }
            })
            addEventListener(object : INewSessionStartedEventListener {
                override fun onNewSessionStarted(event: NewSessionStartedEvent?) {
                    Logger.info("New MeltaTec SDK Session with id: %s", event?.sessionID)
                }
            })
        }
    }
}
