// Stand-in for the Pulsate in-app marketing SDK's factory (vendor SDK that no registry serves). A plain stand-in for
// a marketing service: the manager keeps the session, switches and user attributes locally; a session for an alias
// loads that user's messages from Pulsate's server (its stand-in is bankserver.PulsateRoutes, at the app's
// pulsate_base_url), counts the unread ones for the badge listener, shows them in its feed screen
// (PulsateFeedActivity) and the newest unread in-app message as a card over the screen in front; a message read
// there is marked read at the server and lowers the badge.
package com.pulsatehq.external.pulsate.factory;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pulsatehq.external.pulsate.listener.IPulsateBadgeUpdateListener;
import com.pulsatehq.external.pulsate.listener.IPulsateRequestListener;
import com.pulsatehq.external.pulsate.listener.IPulsateUserUnauthorizedListener;
import com.pulsatehq.external.pulsate.manager.IPulsateManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PulsateFactory {
  public static final PulsateFactory INSTANCE = new PulsateFactory();
  private final LocalManager manager = new LocalManager();

  private PulsateFactory() {
  }

  public IPulsateManager getInstance() {
    return manager;
  }

  static LocalManager manager() {
    return INSTANCE.manager;
  }

  /** One message of a campaign sent to the user. */
  static final class Message {
    final String id;
    final String title;
    final String text;
    final boolean inApp;
    boolean read;

    Message(JSONObject json) {
      id = json.optString("id");
      title = json.optString("title");
      text = json.optString("text");
      inApp = json.optBoolean("inApp");
      read = json.optBoolean("read");
    }
  }

  static final class LocalManager implements IPulsateManager, Application.ActivityLifecycleCallbacks {
    private final Handler main = new Handler(Looper.getMainLooper());
    final List<Message> messages = new ArrayList<>();
    String alias;
    boolean pushEnabled;
    boolean inAppEnabled;
    boolean userAuthorized;
    boolean newThreadButtonEnabled;
    boolean locationUpdatesEnabled;
    String firstName;
    String lastName;
    private IPulsateBadgeUpdateListener badgeListener;
    private Activity front;
    private AlertDialog card;
    private Application watched;

    @Override
    public void startPulsateSessionForAlias(String alias, IPulsateRequestListener listener) {
      // The screen in front is where an in-app message shows.
      Application app = ActivityThread.currentApplication();
      if (app != watched) {
        watched = app;
        app.registerActivityLifecycleCallbacks(this);
      }
      new Thread(() -> {
        try {
          JSONArray list = new JSONArray(request("GET", "users/" + alias + "/messages"));
          List<Message> loaded = new ArrayList<>();
          for (int i = 0; i < list.length(); i++) {
            loaded.add(new Message(list.getJSONObject(i)));
          }
          main.post(() -> {
            this.alias = alias;
            messages.clear();
            messages.addAll(loaded);
            listener.onSuccess();
            updateBadge();
          });
        } catch (Exception e) {
          main.post(() -> listener.onError(e));
        }
      }).start();
    }

    @Override
    public void setPushNotificationEnabled(boolean enabled) {
      pushEnabled = enabled;
    }

    @Override
    public void setInAppNotificationEnabled(boolean enabled) {
      inAppEnabled = enabled;
    }

    @Override
    public void setUserAuthorized(boolean authorized) {
      userAuthorized = authorized;
    }

    @Override
    public void setBadgeUpdateListener(IPulsateBadgeUpdateListener listener) {
      badgeListener = listener;
      updateBadge();
    }

    @Override
    public void setNewThreadButtonEnabled(boolean enabled) {
      newThreadButtonEnabled = enabled;
    }

    @Override
    public void setUserUnauthorizedListener(IPulsateUserUnauthorizedListener listener) {
    }

    @Override
    public void setLocationUpdatesEnabled(boolean enabled) {
      locationUpdatesEnabled = enabled;
    }

    /** Opens the feed screen with the signed-in user's messages. */
    @Override
    public void showFeed() {
      Application app = ActivityThread.currentApplication();
      if (userAuthorized && alias != null && app != null) {
        app.startActivity(new Intent(app, PulsateFeedActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      }
    }

    /** Shows the newest unread in-app message as a card over the screen in front; closing it reads it. */
    @Override
    public void showLastInAppNotification(boolean show) {
      if (!show || !inAppEnabled || !userAuthorized || front == null || card != null && card.isShowing()) {
        return;
      }
      for (Message message : messages) {
        if (message.inApp && !message.read) {
          card = new AlertDialog.Builder(front).setTitle(message.title).setMessage(message.text)
              .setPositiveButton("Close", (dialog, which) -> read(message)).show();
          return;
        }
      }
    }

    @Override
    public void showLastUnauthorizedMessage() {
    }

    @Override
    public void updateFirstName(String firstName) {
      this.firstName = firstName;
    }

    @Override
    public void updateLastName(String lastName) {
      this.lastName = lastName;
    }

    @Override
    public void forceAttributeSync() {
    }

    /** Marks the message read, here and at Pulsate's server, and tells the badge. */
    void read(Message message) {
      if (message.read) {
        return;
      }
      message.read = true;
      String path = "users/" + alias + "/messages/" + message.id + "/read";
      new Thread(() -> {
        try {
          request("PUT", path);
        } catch (Exception e) {
          // Read again at the next session.
        }
      }).start();
      updateBadge();
    }

    private void updateBadge() {
      if (badgeListener != null) {
        int unread = 0;
        for (Message message : messages) {
          unread += message.read ? 0 : 1;
        }
        badgeListener.onBadgeUpdated(unread);
      }
    }

    private static String request(String method, String path) throws Exception {
      Application app = ActivityThread.currentApplication();
      String base = app.getString(app.getResources().getIdentifier("pulsate_base_url", "string", app.getPackageName()));
      HttpURLConnection http = (HttpURLConnection) new URL(base + path).openConnection();
      http.setRequestMethod(method);
      int status = http.getResponseCode();
      if (status >= 400) {
        throw new IllegalStateException("Pulsate answered " + status);
      }
      try (InputStream in = http.getInputStream()) {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
    }

    @Override
    public void onActivityResumed(Activity activity) {
      front = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
      if (front == activity) {
        front = null;
      }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
}
