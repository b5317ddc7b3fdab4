package platform;

import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;

import app.config.ConfigurationRegistry;

/**
 * Whether features the navigation offers can be opened now.
 */
public final class FeatureAvailability {

    private FeatureAvailability() {
    }

    /** Bill pay opens unless the FI's configuration has switched it off. */
    public static boolean isBillPayEnabled() {
        BillPayConfiguration config = ConfigurationRegistry.getConfiguration(BillPayConfiguration.class);
        return config == null || !config.isShutOffSwitch();
    }
}
