// Stand-in for the Visa in-app push-provisioning SDK's VPError (vendor SDK that no registry serves).
package com.visa.mobileEnablement.pushProvisioning;

public final class VPError {
  private final String description;

  public VPError(String description) {
    this.description = description;
  }

  public String getDescription() {
    return description;
  }
}
