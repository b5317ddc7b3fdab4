package com.banking;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

/**
 * Runs a test on the business (BMA) build: the same app with the resources of src/business/res over
 * src/main/res ({@code bma_enabled} true), whose resource APK src/build/android-res.sh makes beside
 * the retail one.
 */
public class BusinessBuild extends RobolectricTestRunner {

    public BusinessBuild(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        properties.putAll(super.getBuildSystemApiProperties());
        properties.setProperty("android_resource_apk",
                properties.getProperty("android_resource_apk").replace("resources.ap_", "resources-business.ap_"));
        return properties;
    }
}
