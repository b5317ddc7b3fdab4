// Stand-in for the Visa in-app push-provisioning SDK's environments (vendor SDK that no registry serves).
package com.visa.mobileEnablement.inAppCore;

public enum VisaInAppEnvironment {
  Production,
  Sandbox
}
