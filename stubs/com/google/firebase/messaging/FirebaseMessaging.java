/*
 * Stand-in for Firebase Cloud Messaging's client (firebase-messaging), whose registration token
 * comes from Google's servers through Google Play services, which can't be had here. It issues this
 * app installation's registration token, made on first request and kept. Messages and new tokens
 * reach the app's FirebaseMessagingService as FCM delivers them.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;
    private String token;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** This installation's registration token. */
    public synchronized Task<String> getToken() {
        if (token == null) {
            token = "fcm-" + UUID.randomUUID();
        }
        return Tasks.forResult(token);
    }
}
