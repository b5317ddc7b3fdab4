// Stand-in for the FT (Financial Town) video-call SDK's terms-and-conditions screen that leads into a video call (vendor SDK that no registry
// serves). A plain stand-in for a video host: there is no video call, so it answers VIDEO_NO_SUPPORT at once.
package com.financialtown.ft_sdk;

import android.app.Activity;
import android.os.Bundle;

public class FTTermsAndConditionsActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setResult(FTActivityResultCode.VIDEO_NO_SUPPORT.getValue());
    finish();
  }
}
