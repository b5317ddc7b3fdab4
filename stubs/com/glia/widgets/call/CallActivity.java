// Stand-in for the Glia widgets SDK's CallActivity (com.glia:android-widgets is not served; the Glia core SDK is). A
// plain engagement screen: it shows the voice or video call the app asked for ("media_type") (EngagementScreen).
package com.glia.widgets.call;

import android.app.Activity;
import android.os.Bundle;

import com.glia.androidsdk.Engagement;
import com.glia.widgets.EngagementScreen;

public class CallActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Object media = getIntent().getSerializableExtra("media_type");
    EngagementScreen.show(this, media == Engagement.MediaType.VIDEO ? "Video call" : "Voice call");
  }
}
