// Stand-in for the Visa in-app push-provisioning SDK's core (vendor SDK that no registry serves): holds the configuration the app set.
package com.visa.mobileEnablement.inAppCore;

import android.content.Context;

public final class VisaInAppCore {
  private static VisaInAppConfig config;

  private VisaInAppCore() {
  }

  public static synchronized void configure(Context context, VisaInAppConfig newConfig) {
    config = newConfig;
  }

  public static synchronized VisaInAppConfig getConfig() {
    return config;
  }
}
