package app.events

import expo.modules.kotlin.events.EventName

/**
 * The wrapper for event handling data.
 */
sealed class EventDefinition(val name: EventName?)
