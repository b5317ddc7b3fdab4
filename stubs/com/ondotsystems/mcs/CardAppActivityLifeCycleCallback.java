// Stand-in for the Ondot card-controls SDK's activity callbacks (vendor SDK that no registry serves); the stand-in needs none.
package com.ondotsystems.mcs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class CardAppActivityLifeCycleCallback implements Application.ActivityLifecycleCallbacks {
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
  }
}
