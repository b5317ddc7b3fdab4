// Stand-in for the Visa in-app push-provisioning SDK's configuration (vendor SDK that no registry serves).
package com.visa.mobileEnablement.inAppCore;

public final class VisaInAppConfig {
  public final VisaInAppEnvironment environment;
  public final String appId;

  public VisaInAppConfig(VisaInAppEnvironment environment, String appId) {
    this.environment = environment;
    this.appId = appId;
  }
}
