// Stand-in for the FT (Financial Town) video-call SDK's rating screen shown after a video call (vendor SDK that no registry serves). A plain
// stand-in: it closes at once without a rating.
package com.financialtown.ft_sdk;

import android.app.Activity;
import android.os.Bundle;

public class FTRatingsActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setResult(RESULT_CANCELED);
    finish();
  }
}
