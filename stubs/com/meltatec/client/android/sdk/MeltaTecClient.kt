// Stand-in for the MeltaTec behavioural-biometrics client SDK (com.meltatec.client.android.sdk, vendor SDK that no
// registry serves). It keeps the session's state machine (STOPPED -> STARTED <-> PAUSED) and tells the registered
// listeners about state changes and new sessions; it collects no behaviour data, and a flush sends the session's
// ids and context to the server URL of start (the collector) in the background.
package com.meltatec.client.android.sdk

import android.app.Activity
import android.app.Application
import com.meltatec.client.android.sdk.contract.ExtendedOptions
import com.meltatec.client.android.sdk.contract.LogLevel
import com.meltatec.client.android.sdk.contract.State
import com.meltatec.client.android.sdk.contract.events.INewSessionStartedEventListener
import com.meltatec.client.android.sdk.contract.events.IStateChangedEventListener
import com.meltatec.client.android.sdk.contract.events.NewSessionStartedEvent
import com.meltatec.client.android.sdk.contract.events.StateChangedEvent
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import kotlin.concurrent.thread
import org.json.JSONObject

object MeltaTecClient {
    const val version: String = "0.0.0-standin"

    var logLevel: LogLevel = LogLevel.INFO

    @Volatile
    var state: State = State.STOPPED
        private set

    private var context: String? = null
    private var customerSessionId: String? = null
    private var serverUrl: String? = null
    private var customerId: String? = null
    private val stateListeners = mutableListOf<IStateChangedEventListener>()
    private val sessionListeners = mutableListOf<INewSessionStartedEventListener>()

    fun addEventListener(listener: IStateChangedEventListener) {
        stateListeners.add(listener)
    }

    fun addEventListener(listener: INewSessionStartedEventListener) {
        sessionListeners.add(listener)
    }

    @Synchronized
    fun start(
        serverUrl: String,
        customerId: String,
        application: Application,
        customerSessionId: String?,
        options: ExtendedOptions,
        activity: Activity?
    ) {
        check(state == State.STOPPED) { "start needs the STOPPED state, not $state" }
        moveTo(State.STARTING)
        this.customerSessionId = customerSessionId
        this.serverUrl = serverUrl
        this.customerId = customerId
        moveTo(State.STARTED)
        val event = NewSessionStartedEvent(UUID.randomUUID().toString())
        sessionListeners.forEach { it.onNewSessionStarted(event) }
    }

    @Synchronized
    fun pause() {
        check(state == State.STARTED) { "pause needs the STARTED state, not $state" }
        moveTo(State.PAUSED)
    }

    @Synchronized
    fun resume() {
        check(state == State.PAUSED) { "resume needs the PAUSED state, not $state" }
        moveTo(State.STARTED)
    }

    fun flush() {
        check(state == State.STARTED) { "flush needs the STARTED state, not $state" }
        val data = JSONObject().put("sessionId", customerSessionId).put("customerId", customerId)
            .put("context", context).toString().toByteArray()
        val url = serverUrl
        thread(isDaemon = true, name = "MeltaTec-flush") {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(data) }
                connection.responseCode
                connection.disconnect()
            } catch (e: Exception) {
                // the data of this flush is lost, as when the device is offline
            }
        }
    }

    fun changeContext(context: String) {
        check(state == State.STARTED || state == State.STARTING) { "changeContext in state $state" }
        this.context = context
    }

    fun updateCustomerSessionID(customerSessionId: String) {
        check(state == State.STARTED) { "updateCustomerSessionID needs the STARTED state, not $state" }
        this.customerSessionId = customerSessionId
    }

    private fun moveTo(next: State) {
        state = next
        val event = StateChangedEvent(next)
        stateListeners.forEach { it.onStateChanged(event) }
    }
}
