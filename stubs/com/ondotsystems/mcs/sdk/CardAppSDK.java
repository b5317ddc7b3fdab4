// Stand-in for the Ondot card-controls SDK's entry point (vendor SDK that no registry serves). A plain card-controls stand-in: it is
// initialized with the app's configuration and keeps the device and session listeners, but it has no card screens,
// so every launch reports a failure to the launch listener.
package com.ondotsystems.mcs.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;

public final class CardAppSDK {
  public interface CardAppInitializationListener {
    void onCardAppInitialized(CardAppSDK cardAppSDK);

    void onCardAppInitializationFailed(CardAppError error);
  }

  public interface OnCardAppSessionCreationCallback {
    void onSessionCreated(CardAppUserConfiguration userConfiguration);
  }

  public interface CardAppSessionListener {
    void renewSession(OnCardAppSessionCreationCallback callback);

    void updateHostAppSessionTime();

    void onSessionTimeout();
  }

  public interface CardAppLaunchListener {
    void onCardAppLaunchCompleted();

    void exitFromCardApp();

    void onCardAppLaunchFailed(CardAppError error);

    void attachFragmentToParent(CardAppScreenParams screenParameters);
  }

  public interface StepUpAuthenticationCallback {
    void onStepUpAuthenticationCompleted(boolean authenticated, String detail);
  }

  public interface CardAppStepUpAuthenticationListener {
    void onStepUpAuthenticationRequired(StepUpAuthenticationCallback callback);
  }

  public interface CardAppUpdateDeviceListener {
    void onDeviceUpdated(boolean updated);
  }

  private static CardAppSDK instance;
  private static CardAppLaunchListener launchListener;
  private static int navigationType;

  private final CardAppConfiguration configuration;
  private CardAppDeviceConfiguration device;
  private CardAppSessionListener sessionListener;
  private CardAppStepUpAuthenticationListener stepUpListener;

  private CardAppSDK(CardAppConfiguration configuration) {
    this.configuration = configuration;
    this.device = configuration.device;
  }

  /** The initialized SDK, or null before initialize(). */
  public static synchronized CardAppSDK getInstance() {
    return instance;
  }

  public static synchronized void setCardAppLaunchListener(CardAppLaunchListener listener) {
    launchListener = listener;
  }

  public static synchronized void setNavigationType(int type) {
    navigationType = type;
  }

  public static void initialize(Application application, CardAppConfiguration configuration,
      CardAppInitializationListener listener) {
    if (configuration.deployment == null || configuration.server == null) {
      listener.onCardAppInitializationFailed(new CardAppError("Incomplete card app configuration"));
      return;
    }
    CardAppSDK sdk = new CardAppSDK(configuration);
    synchronized (CardAppSDK.class) {
      instance = sdk;
    }
    listener.onCardAppInitialized(sdk);
  }

  public void setCardAppStepUpAuthenticationListener(CardAppStepUpAuthenticationListener listener) {
    stepUpListener = listener;
  }

  public void setSessionListener(CardAppSessionListener listener) {
    sessionListener = listener;
  }

  public void clearCardAppSession() {
  }

  public void updateDevice(Context context, CardAppDeviceConfiguration deviceConfiguration,
      CardAppUpdateDeviceListener listener) {
    device = deviceConfiguration;
    listener.onDeviceUpdated(true);
  }

  public void launch(Context context, CardAppUserConfiguration userConfiguration) {
    fail("Card controls are not available");
  }

  public void launchForNotification(Context context, CardAppUserConfiguration userConfiguration,
      CardAppNotificationData data) {
    fail("Card controls are not available");
  }

  public void onNotificationReceived(Context context, Intent launchIntent, RemoteMessage remoteMessage) {
  }

  public Fragment getFragmentView(CardAppScreenParams screenParams) {
    return new Fragment();
  }

  /** The resources the SDK's screens use; the stand-in has none of its own. */
  public Resources getSDKRes(Resources resources, Context context) {
    return resources;
  }

  private static void fail(String message) {
    CardAppLaunchListener listener;
    synchronized (CardAppSDK.class) {
      listener = launchListener;
    }
    if (listener != null) {
      listener.onCardAppLaunchFailed(new CardAppError(message));
    }
  }
}
