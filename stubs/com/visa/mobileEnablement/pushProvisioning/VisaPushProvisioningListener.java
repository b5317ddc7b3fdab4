// Stand-in for the Visa in-app push-provisioning SDK's listener (vendor SDK that no registry serves).
package com.visa.mobileEnablement.pushProvisioning;

public interface VisaPushProvisioningListener {
  void initializationSuccess(VisaPushProvisioningInterface pushProvisioningInterface, VPInitResponse response);

  void initializationFailure(VisaPushProvisioningInterface pushProvisioningInterface, VPError error);

  void supportedWalletSuccess(VisaPushProvisioningInterface pushProvisioningInterface, VPSupportedWalletResponse response);

  void supportedWalletFailure(VisaPushProvisioningInterface pushProvisioningInterface, VPError error);

  void cardProvisioningSuccess(VisaPushProvisioningInterface pushProvisioningInterface, VPCardProvisioningResponse response);

  void cardProvisioningFailure(VisaPushProvisioningInterface pushProvisioningInterface, VPError error);
}
