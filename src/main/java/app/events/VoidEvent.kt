package app.events

/**
 * Wrapper for event handlers that take no data.
 */
class VoidEvent protected constructor() : EventDefinition(null) {
    /**
     * The action to call when dispatching the event.
     */
    lateinit var action: Function0<Unit>

    /**
     * Dispatch the event
     */
    fun dispatch() {
        // This throws if action was never assigned, since it is lateinit.
        action.invoke()
    }
}
