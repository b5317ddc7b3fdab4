// Stand-in for the Jack Henry Zelle SDK's entry point (the app names it zelle.ZelleSdk; vendor SDK that no registry
// serves). A plain stand-in: there is no Zelle service to show, so launch() tells the callback so.
package zelle;

import android.app.Activity;

import zellecallback.SdkCallback;

public final class ZelleSdk {
  private ZelleSdk() {
  }

  public static void launch(Activity activity, String fiId, String accountId, Object screenType, SdkCallback callback,
      String pId, String orientation, Object environmentId) {
    callback.onError("Zelle is not available");
  }
}
