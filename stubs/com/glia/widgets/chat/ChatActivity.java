// Stand-in for the Glia widgets SDK's ChatActivity (com.glia:android-widgets is not served; the Glia core SDK is). A plain
// stand-in for an engagement screen: with no Glia widgets it closes at once.
package com.glia.widgets.chat;

import android.app.Activity;
import android.os.Bundle;

public class ChatActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    finish();
  }
}
