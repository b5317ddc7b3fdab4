// Stand-in for the Visa in-app push-provisioning SDK's VPSupportedWalletRequest (vendor SDK that no registry serves).
package com.visa.mobileEnablement.pushProvisioning;

public final class VPSupportedWalletRequest {
  public final String encryptedPayload;

  public VPSupportedWalletRequest(String encryptedPayload) {
    this.encryptedPayload = encryptedPayload;
  }
}
