package app.events

import callbacks.Supplier

/**
 * Wrapper for event handlers that take no data.
 */
class VoidEvent protected constructor() : EventDefinition(null) {
    /**
     * The action to call when dispatching the event.
     */
    lateinit var action: Supplier<Unit>

    /**
     * Dispatch the event
     */
    fun dispatch() {
        // This throws if action was never assigned, since it is lateinit.
        action.invoke()
    }
}
