// Stand-in for the Visa in-app push-provisioning SDK's VPCardProvisioningRequest (vendor SDK that no registry serves).
package com.visa.mobileEnablement.pushProvisioning;

public final class VPCardProvisioningRequest {
  public final VPSupportedWalletCode walletCode;
  public final String walletName;

  public VPCardProvisioningRequest(VPSupportedWalletCode walletCode, String walletName) {
    this.walletCode = walletCode;
    this.walletName = walletName;
  }
}
