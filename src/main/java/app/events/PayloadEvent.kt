package app.events

/**
 * Wrapper for event specifications that don't have a name.
 */
class PayloadEvent<Payload> protected constructor() : EventDefinition(null) {
    /**
     * The callback for handling this event.
     */
    lateinit var handler: Function1<Payload, Unit>

    /**
     * Dispatch the handler with the payload
     */
    fun dispatch(sender: Payload) {
        // Like VoidEvent, this carries no EventName, and handler must be assigned before dispatch.
        handler.invoke(sender)
    }
}
