package errors;

import com.banking.bankinglibrary.components.errorhandler.ErrorHandler;
import com.banking.bankinglibrary.components.errorhandler.ErrorHandlerProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the one instance of each error handling helper (handlers, catalogs, mappers),
 * made with its no-argument constructor on first use.
 */
public final class ErrorHandlerFactory {

    private static final Map<Class<?>, Object> instances = new HashMap<>();

    private ErrorHandlerFactory() {
    }

    public static synchronized <T> T get(Class<T> type) {
        Object instance = instances.get(type);
        if (instance == null) {
            try {
                // The error handler is an interface; ErrorHandlerProvider is the app's one.
                instance = (type == ErrorHandler.class ? ErrorHandlerProvider.class : type).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create " + type.getName(), e);
            }
            instances.put(type, instance);
        }
        return type.cast(instance);
    }

    public static <T> T getInstance(Class<T> type) {
        return get(type);
    }

    public static <T> T getHandler(Class<T> type) {
        return get(type);
    }

    public static <T> T create(Class<T> type) {
        return get(type);
    }
}
