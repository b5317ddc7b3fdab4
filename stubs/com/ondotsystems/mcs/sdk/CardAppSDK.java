// Stand-in for the Ondot card-controls SDK's entry point (vendor SDK that no registry serves). A plain card-controls
// stand-in: initialized with the app's configuration, a launch opens a card session on the card server the
// configuration names (its endPoint, with the user's subscriber id and one-time SSO payload) and hands the app one
// screen (CardControlsFragment) listing the subscriber's cards, each of which can be locked or unlocked. A card
// session the server has ended is renewed through the app's session listener; after IDLE_TIMEOUT_MILLIS without a
// touch on the card screen the listener hears that the card session timed out. A push message carrying a card alert
// ("cardAlert", "cardId") is marked on the app's launch intent, and a launch for it shows the alert.
package com.ondotsystems.mcs.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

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

  /** The card screens' own inactivity limit. */
  public static final long IDLE_TIMEOUT_MILLIS = 3 * 60 * 1000L;

  private static CardAppSDK instance;
  private static CardAppLaunchListener launchListener;
  private static int navigationType;

  private final CardAppConfiguration configuration;
  private final Handler main = new Handler(Looper.getMainLooper());
  private final Runnable idle = this::onIdle;
  private CardAppDeviceConfiguration device;
  private CardAppSessionListener sessionListener;
  private CardAppStepUpAuthenticationListener stepUpListener;
  private volatile String cardSession;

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
    cardSession = null;
    main.removeCallbacks(idle);
  }

  public void updateDevice(Context context, CardAppDeviceConfiguration deviceConfiguration,
      CardAppUpdateDeviceListener listener) {
    device = deviceConfiguration;
    listener.onDeviceUpdated(true);
  }

  public void launch(Context context, CardAppUserConfiguration userConfiguration) {
    open(userConfiguration, null);
  }

  public void launchForNotification(Context context, CardAppUserConfiguration userConfiguration,
      CardAppNotificationData data) {
    open(userConfiguration, data.message);
  }

  public void onNotificationReceived(Context context, Intent launchIntent, RemoteMessage remoteMessage) {
    String alert = remoteMessage.getData().get("cardAlert");
    if (alert != null) {
      launchIntent.putExtra("cardAppNotificationData", new CardAppNotificationData(remoteMessage.getData().get("cardId"), alert));
    }
  }

  public Fragment getFragmentView(CardAppScreenParams screenParams) {
    return CardControlsFragment.newInstance(screenParams);
  }

  /** The resources the SDK's screens use; the stand-in has none of its own. */
  public Resources getSDKRes(Resources resources, Context context) {
    return resources;
  }

  /** Opens a card session and hands the app the card screen, or tells it the launch failed. */
  private void open(CardAppUserConfiguration userConfiguration, String alert) {
    new Thread(() -> {
      try {
        JSONArray cards = openSession(userConfiguration).getJSONArray("cards");
        CardAppScreenParams params = new CardAppScreenParams();
        params.cardSession = cardSession;
        params.alert = alert;
        for (int i = 0; i < cards.length(); i++) {
          JSONObject card = cards.getJSONObject(i);
          params.cards.add(new String[] {card.getString("id"), card.getString("name"), card.getString("last4"),
              String.valueOf(card.getBoolean("locked"))});
        }
        main.post(() -> {
          CardAppLaunchListener listener = listener();
          if (listener != null) {
            listener.onCardAppLaunchCompleted();
            touch();
            listener.attachFragmentToParent(params);
          }
        });
      } catch (Exception e) {
        main.post(() -> fail(e.getMessage()));
      }
    }, "card-sdk").start();
  }

  private JSONObject openSession(CardAppUserConfiguration userConfiguration) throws Exception {
    JSONObject body = new JSONObject().put("subscriberReferenceId", userConfiguration.subscriberReferenceId)
        .put("ssoPayload", userConfiguration.ssoPayload).put("appToken", configuration.deployment.appToken)
        .put("deviceUniqueId", device == null ? null : device.deviceUniqueId);
    JSONObject answer = request("/sessions", body.toString());
    cardSession = answer.getString("cardSession");
    return answer;
  }

  /**
   * Locks or unlocks a card; done hears null, or the server's refusal, on the main thread. A card session the server
   * has ended is renewed through the app once.
   */
  void lock(String cardId, boolean locked, Consumer<String> done) {
    touch();
    new Thread(() -> {
      try {
        request("/cards/" + cardId + "/lock?locked=" + locked, "");
        main.post(() -> done.accept(null));
      } catch (CardServerException e) {
        if (e.status != 401 || sessionListener == null) {
          main.post(() -> done.accept(e.getMessage()));
          return;
        }
        main.post(() -> sessionListener.renewSession(renewed -> new Thread(() -> {
          try {
            openSession(renewed);
            request("/cards/" + cardId + "/lock?locked=" + locked, "");
            main.post(() -> done.accept(null));
          } catch (Exception again) {
            main.post(() -> done.accept(again.getMessage()));
          }
        }, "card-sdk").start()));
      } catch (Exception e) {
        main.post(() -> done.accept(e.getMessage()));
      }
    }, "card-sdk").start();
  }

  /** A touch on a card screen: the app's session time and the card screens' inactivity limit start again. */
  void touch() {
    main.removeCallbacks(idle);
    main.postDelayed(idle, IDLE_TIMEOUT_MILLIS);
    if (sessionListener != null) {
      sessionListener.updateHostAppSessionTime();
    }
  }

  private void onIdle() {
    if (cardSession != null && sessionListener != null) {
      cardSession = null;
      sessionListener.onSessionTimeout();
    }
  }

  /** A POST to the card server; its JSON answer, or a CardServerException with its errorMessage. */
  private JSONObject request(String path, String body) throws Exception {
    HttpURLConnection http = (HttpURLConnection) new URL(configuration.server.endPoint + path).openConnection();
    http.setRequestMethod("POST");
    http.setDoOutput(true);
    http.setRequestProperty("Content-Type", "application/json");
    if (cardSession != null) {
      http.setRequestProperty("X-Card-Session", cardSession);
    }
    try (OutputStream out = http.getOutputStream()) {
      out.write(body.getBytes(StandardCharsets.UTF_8));
    }
    int status = http.getResponseCode();
    try (InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream()) {
      JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      if (status >= 400) {
        throw new CardServerException(status, answer.optString("errorMessage", "Card controls are not available"));
      }
      return answer;
    }
  }

  private static final class CardServerException extends IOException {
    final int status;

    CardServerException(int status, String message) {
      super(message);
      this.status = status;
    }
  }

  private static synchronized CardAppLaunchListener listener() {
    return launchListener;
  }

  private static void fail(String message) {
    CardAppLaunchListener listener = listener();
    if (listener != null) {
      listener.onCardAppLaunchFailed(new CardAppError(message));
    }
  }
}
