/*
 * Base service for push messaging that injects its own members once, before the Firebase base
 * class starts. generatedComponent reads the application's AppComponent and returns a
 * ServiceMembersInjector that passes the app router to PushServiceInjector.bindHandler.
 * injectIfNeeded casts this service to PushNotificationMessagingService and runs that injector, so
 * concrete subclasses must be of that type.
 */
package app.push;

import com.banking.AppComponent;
import com.banking.bankinglibrary.notifications.PushNotificationMessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Base messaging service that injects its members once, through its own component built from the application's
 * component.
 */
public abstract class HiltPushMessagingService extends FirebaseMessagingService implements GeneratedComponentManager<Object> {
    /**
     * Volatile so the double-checked locking in componentManager() hands other threads a fully
     * built manager.
     */
    public volatile ServiceComponentManager componentManager;

    public final Object componentLock = new Object();

    /**
     * Set before the injector runs, so any later call to injectIfNeeded skips injection.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // This service's component: it sets the service's router from the application's component.
        AppComponent app = (AppComponent) ((GeneratedComponentManager<?>) getApplicationContext()).generatedComponent();
        // Each call builds a new injector lambda that captures the application component read
        // above.
        return (ServiceMembersInjector) service -> PushServiceInjector.bindHandler(service, app.router());
    }

    public final ServiceComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /** Creates a {@link ServiceComponentManager}. **/
    public ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    public void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((ServiceMembersInjector) generatedComponent())
                    .injectService(
                            (PushNotificationMessagingService)
                                    (UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public void onCreate() {
        // Inject before performing any other actions.
        injectIfNeeded();
        // Injection runs first so the router is already bound when the base class's onCreate runs.
        super.onCreate();
    }
}
