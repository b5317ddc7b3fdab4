// Stand-in for the FT (Financial Town) video-call SDK's background service (vendor SDK that no registry serves). It
// announces itself ready (videocall.VideoCallBroadcasts), takes the customer's details the app broadcasts (an
// FTAuthenticationInfo under "info", action ""), opens a video session with them on the video server its config file
// names (res/raw/ft_sdk_config.json, "serverUrl"), answers the authentication, and broadcasts (action "") the advisor
// groups with the connection state. A "" broadcast with neither details nor groups (the app letting go) stops it.
package com.financialtown.ft_sdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import videocall.VideoCallBroadcasts;

public class FT_MobileWebService extends Service {
  /** The video session the service opened, and the server it opened it on; the call screen uses them. */
  static volatile String session;
  static volatile String serverUrl;

  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Object info = intent.getSerializableExtra("info");
      if (info instanceof FTAuthenticationInfo) {
        FTAuthenticationInfo customer = (FTAuthenticationInfo) info;
        new Thread(() -> authenticate(customer), "ft-sdk").start();
      } else if (!intent.hasExtra("groups")) {
        stopSelf();
      }
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(""));
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(VideoCallBroadcasts.serviceReadyAction).putExtra("success", true));
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    super.onDestroy();
  }

  private void authenticate(FTAuthenticationInfo customer) {
    LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
    try {
      int id = getResources().getIdentifier("ft_sdk_config", "raw", getPackageName());
      try (InputStream in = getResources().openRawResource(id)) {
        serverUrl = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("serverUrl");
      }
      JSONObject answer = post(serverUrl + "/sessions", new JSONObject().put("firstName", customer.getFirstName())
          .put("lastName", customer.getLastName()).put("emailAddress", customer.getEmailAddress())
          .put("productGuid", customer.getProductGuid()));
      session = answer.getString("ftSession");
      HashMap<String, String> groups = new HashMap<>();
      JSONObject list = answer.getJSONObject("groups");
      for (Iterator<String> ids = list.keys(); ids.hasNext(); ) {
        String group = ids.next();
        groups.put(group, list.getString(group));
      }
      broadcasts.sendBroadcast(new Intent(VideoCallBroadcasts.authenticationAction).putExtra("authentication_success", true));
      broadcasts.sendBroadcast(new Intent("").putExtra("groups", groups).putExtra("connected", true));
    } catch (Exception e) {
      broadcasts.sendBroadcast(new Intent(VideoCallBroadcasts.authenticationAction).putExtra("authentication_success", false)
          .putExtra("error_message", e.getMessage()));
    }
  }

  /** A POST of JSON to the video server; its JSON answer, or an exception with its errorMessage. */
  static JSONObject post(String url, JSONObject body) throws Exception {
    HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
    http.setRequestMethod("POST");
    http.setDoOutput(true);
    http.setRequestProperty("Content-Type", "application/json");
    try (OutputStream out = http.getOutputStream()) {
      out.write(body.toString().getBytes(StandardCharsets.UTF_8));
    }
    int status = http.getResponseCode();
    try (InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream()) {
      JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      if (status >= 400) {
        throw new IllegalStateException(answer.optString("errorMessage", "The video service refused"));
      }
      return answer;
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
