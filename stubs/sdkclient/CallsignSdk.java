// Stand-in for the Callsign device-identity SDK's client (the app names it sdkclient.CallsignSdk; vendor SDK that
// no registry serves). A plain stand-in for a sign-in SDK: initialize() moves it to NOT_ACTIVATED (this device is
// never activated with Callsign) and collectData() collects nothing.
package sdkclient;

import com.callsign.sdk.CallsignSdkState;

import sdkconfig.SdkConfig;
import sdkrequest.DataCollectionRequest;

public final class CallsignSdk {
  private static final CallsignSdk INSTANCE = new CallsignSdk();
  private volatile CallsignSdkState state = CallsignSdkState.INITIALIZATION_REQUIRED;

  private CallsignSdk() {
  }

  public static CallsignSdk getInstance() {
    return INSTANCE;
  }

  public CallsignSdkState getState() {
    return state;
  }

  public void initialize(SdkConfig config, Object itemCallback, Object widgetCallback) {
    state = CallsignSdkState.NOT_ACTIVATED;
  }

  public void collectData(DataCollectionRequest request, Object itemCallback, Object widgetCallback) {
    if (state == CallsignSdkState.INITIALIZATION_REQUIRED) {
      throw new IllegalStateException("Callsign SDK is not initialized");
    }
  }
}
