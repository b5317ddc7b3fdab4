// Stand-in for the Sensibill receipts SDK's SDKStartup listener (vendor SDK that no registry serves).
package com.getsensibill.core;

public interface SDKStartup {
  void onSDKStarted();

  void onSDKFailed(LoginError loginError, String detail);
}
