package client

/**
 * Settings of the app's shared event bus (EventBusClient): no log line or NoSubscriberEvent for an event
 * nobody listens to, and a failing subscriber is logged, not rethrown.
 */
object DefaultEventBusConfig {
    val logNoSubscriberMessages = false
    val sendNoSubscriberEvent = false
    val throwSubscriberException = false
}
