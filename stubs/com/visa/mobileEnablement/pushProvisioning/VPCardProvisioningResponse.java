// Stand-in for the Visa in-app push-provisioning SDK's VPCardProvisioningResponse (vendor SDK that no registry serves).
package com.visa.mobileEnablement.pushProvisioning;

public final class VPCardProvisioningResponse {
}
