// Stand-in for the Sensibill receipts SDK's SDKInitializeListener (vendor SDK that no registry serves).
package com.getsensibill.core;

public interface SDKInitializeListener {
  void onInitialized();

  void onInitializationFailed();
}
