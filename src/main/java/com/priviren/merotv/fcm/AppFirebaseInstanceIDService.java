/*
 * Receives FCM token refresh callbacks and saves the new registration token through AppPrefs, so
 * other code can read the latest token from preferences.
 */
package com.priviren.merotv.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.priviren.merotv.utility.AppPrefs;
import com.priviren.merotv.utility.Log2;

public class AppFirebaseInstanceIDService extends FirebaseInstanceIdService {

    // stores the current FCM token in the preferences
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // Log2 discards its input, so this line only builds the message string.
        Log2.log("FirebaseInstanceIdService::", "token::" + FirebaseInstanceId.getInstance().getToken());
        AppPrefs.setFcmToken(getApplicationContext(), FirebaseInstanceId.getInstance().getToken());
    }

}
