// Stand-in for the Wear OS data layer's listener service (play-services-wearable; see Wearable):
// Wear OS binds it and hands it what a watch sends.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
