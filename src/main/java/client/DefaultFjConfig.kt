package client

/**
 * Settings of the app's shared event bus (FjClient): no log line or NoSubscriberEvent for an event
 * nobody listens to, and a failing subscriber is logged, not rethrown.
 */
object DefaultFjConfig {
    val logNoSubscriberMessages = false
    val sendNoSubscriberEvent = false
    val throwSubscriberException = false
}
