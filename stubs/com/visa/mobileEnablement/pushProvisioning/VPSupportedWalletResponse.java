// Stand-in for the Visa in-app push-provisioning SDK's VPSupportedWalletResponse (vendor SDK that no registry serves): the wallets a card can be
// pushed to.
package com.visa.mobileEnablement.pushProvisioning;

import java.util.List;

public final class VPSupportedWalletResponse {
  public final List<VPSupportedWalletCode> wallets;

  public VPSupportedWalletResponse(List<VPSupportedWalletCode> wallets) {
    this.wallets = wallets;
  }
}
