package app.events

import expo.modules.kotlin.events.EventName

/**
 * Wrapper event spec for actual events.
 */
class BodyEvent<Sender, Payload>(
    eventName: EventName,
    val body: Function2<Sender, Payload, Unit>
) :
    EventDefinition(eventName) {
    /**
     * Dispatch the event with the payload
     */
    fun dispatch(sender: Sender, payload: Payload) {
        // Unlike VoidEvent and PayloadEvent, this event carries an EventName and receives its body
        // at construction.
        body.invoke(sender, payload)
    }
}
