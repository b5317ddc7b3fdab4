// Stand-in for the Visa in-app push-provisioning SDK's VPCardProvisioningResponse (vendor SDK that no registry serves):
// the wallet's token for the card pushed.
package com.visa.mobileEnablement.pushProvisioning;

public final class VPCardProvisioningResponse {
  public final String tokenReferenceId;
  public final String last4;

  public VPCardProvisioningResponse(String tokenReferenceId, String last4) {
    this.tokenReferenceId = tokenReferenceId;
    this.last4 = last4;
  }
}
