package client

import org.greenrobot.eventbus.EventBus

/**
 * The app's shared event bus (Utils.getSharedEventBus): objects with @Subscribe methods register
 * and receive the events posted here.
 */
class EventBusClient(config: DefaultEventBusConfig) {

    private val bus: EventBus = EventBus.builder()
        .logNoSubscriberMessages(config.logNoSubscriberMessages)
        .sendNoSubscriberEvent(config.sendNoSubscriberEvent)
        .throwSubscriberException(config.throwSubscriberException)
        .build()

    /** Screens register whether or not they subscribe to anything; one without @Subscribe methods gets nothing. */
    fun register(subscriber: Any) {
        if (subscriber.javaClass.methods.any { it.isAnnotationPresent(org.greenrobot.eventbus.Subscribe::class.java) }) {
            bus.register(subscriber)
        }
    }

    fun registerListener(subscriber: Any) = register(subscriber)

    fun unregister(subscriber: Any) {
        bus.unregister(subscriber)
    }

    fun post(event: Any) {
        bus.post(event)
    }
}
