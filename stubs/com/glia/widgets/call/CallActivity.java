// Stand-in for the Glia widgets SDK's CallActivity (com.glia:android-widgets is not served; the Glia core SDK is). A plain
// stand-in for an engagement screen: with no Glia widgets it closes at once.
package com.glia.widgets.call;

import android.app.Activity;
import android.os.Bundle;

public class CallActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    finish();
  }
}
