package app.config;

import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer;

import java.lang.reflect.Field;

/**
 * Typed lookup of the sections of the user (post-login) configuration: the handler of the secure
 * configuration registers the parsed container, and get(X.class) returns its section of type X.
 * Null while no configuration is registered or when it has no such section.
 */
public final class ConfigurationRegistry {

    private static volatile UserConfigurationDataContainer configuration;

    private ConfigurationRegistry() {
    }

    /** Registers the user configuration of the session; null clears it (logout). */
    public static void register(UserConfigurationDataContainer userConfiguration) {
        configuration = userConfiguration;
    }

    public static UserConfigurationDataContainer getUserConfiguration() {
        return configuration;
    }

    public static <T> T get(Class<T> cls) {
        UserConfigurationDataContainer current = configuration;
        if (current == null) {
            return null;
        }
        if (cls.isInstance(current)) {
            return cls.cast(current);
        }
        for (Field field : UserConfigurationDataContainer.class.getDeclaredFields()) {
            if (field.getType() == cls) {
                try {
                    field.setAccessible(true);
                    return cls.cast(field.get(current));
                } catch (IllegalAccessException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public static <T> T getConfiguration(Class<T> cls) {
        return get(cls);
    }
}
