/*
 * Gives typed access to sections of the FI configuration held in AppSession. When the session has
 * none, getConfiguration asks ConfigManager to load the unsecured config, falls back to an empty
 * container, and on that path writes the quick-balance dynamic URL settings to preferences. It
 * then maps the requested class to one container getter. clearConfiguration nulls the session
 * copy, so the next lookup loads again and rewrites those preferences; get only delegates.
 */
package app.config;

import com.banking.bankinglibrary.model.JSON.fiConfiguration.AdobeAnalyticsConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.ApigeeConfig;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.BioCatchConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.CallSignConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.CredentialConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.DemoConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.EpoxyForBma;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfigurationDataContainer;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FirstTimeLoginMigrationConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FirstTimeSplashPageConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.TasConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.UnSecureLoginConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.UnauthorizedInstallationDetectionConfig;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.UnsecureRDCConfig;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.WebViewConfiguration;
import com.banking.bankinglibrary.model.JSON.navigation.Navigation;

import accounts.notifications.ConfigManager;
import accounts.notifications.PreferencesHelper;

import app.session.AppSession;

public class FiConfigs {

    public static void clearConfiguration() {
        AppSession.getInstance().setFiConfiguration(null);
    }

    /**
     * Classes are matched by exact equality, so a subclass of a listed type ends in
     * IllegalArgumentException. A section the container lacks is returned as null, because
     * Class.cast passes null through.
     */
    public static <T extends FIConfiguration> T getConfiguration(Class<T> cls) {
        FIConfigurationDataContainer fIConfigurationDataContainer = AppSession.getInstance().getFiConfiguration();
        if (fIConfigurationDataContainer == null) {
            // Loading is expected to fill the session, which is why the session is read again
            // afterwards.
            ConfigManager.loadUnsecuredConfig();
            fIConfigurationDataContainer = AppSession.getInstance().getFiConfiguration();
            if (fIConfigurationDataContainer == null) {
                // This empty container is not put into the session here, so if the load left the
                // session empty, the next call tries loading again.
                fIConfigurationDataContainer = new FIConfigurationDataContainer();
            }
            ApigeeConfig apigeeConfiguration = fIConfigurationDataContainer.getApigeeConfiguration();
            // useDynamicUrl is a nullable Boolean. A missing Apigee section or flag counts as
            // false, and the stored base URL is then left as it was.
            if (apigeeConfiguration == null || apigeeConfiguration.useDynamicUrl() == null) {
                PreferencesHelper.putBoolean("use_dynamic_quickbalance_url", false);
            } else {
                PreferencesHelper.putBoolean("use_dynamic_quickbalance_url", apigeeConfiguration.useDynamicUrl());
                // The base URL is url, then context, then a slash. For example, url "host/" and
                // context "api" give "host/api/".
                PreferencesHelper.putString("dynamic_quickbalance_base_url", apigeeConfiguration.getUrl() + apigeeConfiguration.getContext() + "/");
            }
        }
        // Each branch returns one section of the container, and the order of the checks does not
        // matter because every listed class is different.
        if (cls.equals(FISpecificConfiguration.class)) {
            return cls.cast(fIConfigurationDataContainer.getFi());
        }
        if (cls.equals(CredentialConfiguration.class)) {
            return cls.cast(fIConfigurationDataContainer.getCredential());
        }
        if (cls.equals(UnSecureLoginConfiguration.class)) {
            // UnSecureLoginConfiguration is served by getLoginImage.
            return cls.cast(fIConfigurationDataContainer.getLoginImage());
        }
        if (cls.equals(DemoConfiguration.class)) {
            return cls.cast(fIConfigurationDataContainer.getDemoConfiguration());
        }
        if (cls.equals(FirstTimeLoginMigrationConfiguration.class)) {
            return cls.cast(fIConfigurationDataContainer.getFirstTimeLoginMigrationConfiguration());
        }
        if (cls.equals(Navigation.class)) {
            return cls.cast(fIConfigurationDataContainer.getNavigation());
        }
        if (cls.equals(LoginPageConfiguration.class)) {
            return cls.cast(fIConfigurationDataContainer.getLoginPageConfiguration());
        }
        if (cls.equals(TasConfiguration.class)) {
            return cls.cast(fIConfigurationDataContainer.getTas());
        }
        if (cls.equals(WebViewConfiguration.class)) {
            return cls.cast(fIConfigurationDataContainer.getWebViewConfiguration());
        }
        if (cls.equals(AdobeAnalyticsConfiguration.class)) {
            return cls.cast(fIConfigurationDataContainer.getAdobeAnalyticsConfiguration());
        }
        if (cls.equals(BioCatchConfiguration.class)) {
            // BioCatchConfiguration is served by getMeltaTecConfiguration.
            return cls.cast(fIConfigurationDataContainer.getMeltaTecConfiguration());
        }
        if (cls.equals(EpoxyForBma.class)) {
            return cls.cast(fIConfigurationDataContainer.getEpoxyForBma());
        }
        if (cls.equals(UnsecureRDCConfig.class)) {
            return cls.cast(fIConfigurationDataContainer.getRdcConfig());
        }
        if (cls.equals(UnauthorizedInstallationDetectionConfig.class)) {
            return cls.cast(fIConfigurationDataContainer.getUnauthorizedInstallationDetectionConfig());
        }
        if (cls.equals(CallSignConfiguration.class)) {
            return cls.cast(fIConfigurationDataContainer.getCallSignConfiguration());
        }
        if (cls.equals(FirstTimeSplashPageConfiguration.class)) {
            return cls.cast(fIConfigurationDataContainer.getFirstTimeSplashPageConfiguration());
        }
        // Reached for any class not listed above, including FIConfiguration itself.
        throw new IllegalArgumentException("Class not valid");
    }

    /** Same as {@link #getConfiguration(Class)}. */
    public static <T extends FIConfiguration> T get(Class<T> cls) {
        return getConfiguration(cls);
    }
}
