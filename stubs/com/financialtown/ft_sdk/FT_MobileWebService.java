// Stand-in for the FT (Financial Town) video-call SDK's background service that keeps the video web-socket (vendor SDK that no registry
// serves). A plain stand-in for a video host: it connects to nothing, so it never reports itself ready and the app
// offers no video call.
package com.financialtown.ft_sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FT_MobileWebService extends Service {
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
