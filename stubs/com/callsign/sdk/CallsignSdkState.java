// Stand-in for the Callsign device-identity SDK's com.callsign.sdk.CallsignSdkState (vendor SDK that no registry
// serves): the SDK's life-cycle states.
package com.callsign.sdk;

public enum CallsignSdkState {
  INITIALIZATION_REQUIRED,
  NOT_ACTIVATED,
  ACTIVATED
}
