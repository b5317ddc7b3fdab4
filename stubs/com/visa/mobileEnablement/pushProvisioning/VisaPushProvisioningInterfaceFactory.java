// Stand-in for the Visa in-app push-provisioning SDK's factory (vendor SDK that no registry serves). A plain card-provisioning stand-in: it
// initializes once VisaInAppCore is configured, finds no wallet on the device and provisions no card.
package com.visa.mobileEnablement.pushProvisioning;

import android.content.Context;

import com.visa.mobileEnablement.inAppCore.VisaInAppCore;

import java.util.Collections;

public final class VisaPushProvisioningInterfaceFactory {
  private VisaPushProvisioningInterfaceFactory() {
  }

  public static VisaPushProvisioningInterface createPushProvisioningInterface(VisaPushProvisioningListener listener) {
    return new VisaPushProvisioningInterface() {
      @Override
      public void initialize() {
        if (VisaInAppCore.getConfig() == null) {
          listener.initializationFailure(this, new VPError("VisaInAppCore is not configured"));
        } else {
          listener.initializationSuccess(this, new VPInitResponse());
        }
      }

      @Override
      public void getSupportedWallets(VPSupportedWalletRequest request) {
        listener.supportedWalletSuccess(this, new VPSupportedWalletResponse(Collections.emptyList()));
      }

      @Override
      public void startCardProvisioning(Context context, VPCardProvisioningRequest request) {
        listener.cardProvisioningFailure(this, new VPError("No " + request.walletCode + " wallet on this device"));
      }
    };
  }
}
