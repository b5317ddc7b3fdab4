// Stand-in for the Visa in-app push-provisioning SDK's provisioning interface (vendor SDK that no registry serves).
package com.visa.mobileEnablement.pushProvisioning;

import android.content.Context;

public interface VisaPushProvisioningInterface {
  void initialize();

  void getSupportedWallets(VPSupportedWalletRequest request);

  void startCardProvisioning(Context context, VPCardProvisioningRequest request);
}
