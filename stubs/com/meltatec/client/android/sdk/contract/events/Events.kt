// Stand-in for the MeltaTec client SDK's events and listener interfaces (vendor SDK that no registry serves).
package com.meltatec.client.android.sdk.contract.events

import com.meltatec.client.android.sdk.contract.State

class StateChangedEvent(val state: State)

class NewSessionStartedEvent(val sessionID: String)

interface IStateChangedEventListener {
    fun onStateChanged(event: StateChangedEvent?)
}

interface INewSessionStartedEventListener {
    fun onNewSessionStarted(event: NewSessionStartedEvent?)
}
