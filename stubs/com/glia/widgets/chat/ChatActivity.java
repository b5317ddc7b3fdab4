// Stand-in for the Glia widgets SDK's ChatActivity (com.glia:android-widgets is not served; the Glia core SDK is). A
// plain engagement screen: it shows the chat the app asked for (EngagementScreen).
package com.glia.widgets.chat;

import android.app.Activity;
import android.os.Bundle;

import com.glia.widgets.EngagementScreen;

public class ChatActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EngagementScreen.show(this, "Chat");
  }
}
