// Stand-in for the Visa in-app push-provisioning SDK's wallet codes (vendor SDK that no registry serves).
package com.visa.mobileEnablement.pushProvisioning;

public enum VPSupportedWalletCode {
  GooglePayPushProvision
}
