package com.banking.bankinglibrary.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's process marked as busy while a second factor (MFA) is pending, so the login
 * state survives while the user answers on the phone. SessionManager starts it when MFA begins and
 * starts it again with KEY_KILL_SERVICE=true when login ends, which stops it.
 */
public class MFADummyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("KEY_KILL_SERVICE", false)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
