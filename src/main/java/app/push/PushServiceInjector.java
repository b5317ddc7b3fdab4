/*
 * Writes the given router into the service's public router field; the injector built in
 * HiltPushMessagingService.generatedComponent calls this during onCreate.
 */
package app.push;

import com.banking.bankinglibrary.notifications.PushNotificationMessagingService;

import routing.RouterInterface;

/**
 * Sets the router field of the PushNotificationMessagingService.
 */
public final class PushServiceInjector {
    public static void bindHandler(PushNotificationMessagingService instance, RouterInterface handler) {
        instance.router = handler;
    }
}
