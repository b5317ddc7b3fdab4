// Stand-in for Expo's expo.modules.ApplicationLifecycleDispatcher (npm "expo", Kotlin sources only). It hands the
// application's lifecycle to the Expo modules' listeners; no Expo module is linked here, so there are none.
package expo.modules;

import android.app.Application;
import android.content.res.Configuration;

public final class ApplicationLifecycleDispatcher {
  private ApplicationLifecycleDispatcher() {
  }

  public static void onApplicationCreate(Application application) {
  }

  public static void onConfigurationChanged(Application application, Configuration newConfig) {
  }
}
