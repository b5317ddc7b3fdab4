// Stand-in for the Visa in-app push-provisioning SDK's VPInitResponse (vendor SDK that no registry serves).
package com.visa.mobileEnablement.pushProvisioning;

public final class VPInitResponse {
}
