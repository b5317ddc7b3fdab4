package app.push;

import com.banking.bankinglibrary.notifications.PushNotificationMessagingService;

/** Injects members into the push messaging service. */
public interface ServiceMembersInjector {
    /** Injects dependencies into the service. */
    void injectService(PushNotificationMessagingService service);
}
