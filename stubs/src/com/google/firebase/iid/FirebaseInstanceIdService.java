package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's instance-id service (a push service that is not rebuilt here):
 * onTokenRefresh runs when a test or a run calls it.
 */
public class FirebaseInstanceIdService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // getToken reads this context; real Firebase needs no service for it.
        FirebaseInstanceId.context = getApplicationContext();
    }

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
