// Stand-in for the FT (Financial Town) video-call SDK's terms screen that leads into a video call (vendor SDK that no
// registry serves). The customer accepts or declines the terms; accepted, the call with the chosen advisor group
// ("info": FTVideoActivityInfo.personGroupId) is placed on the video server in the session FT_MobileWebService opened,
// and the screen shows who answered until the customer ends it. The result code tells how it went
// (FTActivityResultCode): terms rejected, call connected, or the connection failed.
package com.financialtown.ft_sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class FTTermsAndConditionsActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FTVideoActivityInfo info = (FTVideoActivityInfo) getIntent().getSerializableExtra("info");
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setPadding(48, 96, 48, 48);
    layout.setBackgroundColor(Color.WHITE);
    TextView text = new TextView(this);
    text.setTextColor(Color.BLACK);
    text.setTextSize(18);
    text.setText("Video calls are recorded for quality. Do you accept the terms?");
    layout.addView(text);
    Button accept = new Button(this);
    accept.setText("Accept");
    Button decline = new Button(this);
    decline.setText("Decline");
    decline.setOnClickListener(v -> end(FTActivityResultCode.TERMS_AND_CONDITIONS_REJECTED));
    accept.setOnClickListener(v -> {
      layout.removeView(decline);
      accept.setEnabled(false);
      text.setText("Connecting...");
      Handler main = new Handler(Looper.getMainLooper());
      new Thread(() -> {
        try {
          JSONObject answer = FT_MobileWebService.post(FT_MobileWebService.serverUrl + "/calls",
              new JSONObject().put("ftSession", FT_MobileWebService.session).put("groupId", info.getPersonGroupId()));
          main.post(() -> {
            text.setText("Connected to " + answer.optString("advisor"));
            accept.setText("End call");
            accept.setEnabled(true);
            accept.setOnClickListener(done -> end(FTActivityResultCode.VIDEO_CONNECTION_SUCCESS));
          });
        } catch (Exception e) {
          main.post(() -> end(FTActivityResultCode.VIDEO_CONNECTION_FAILURE));
        }
      }, "ft-sdk").start();
    });
    layout.addView(accept);
    layout.addView(decline);
    setContentView(layout);
  }

  private void end(FTActivityResultCode result) {
    setResult(result.getValue());
    finish();
  }
}
