package com.priviren.merotv.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.priviren.merotv.utility.AppPrefs;
import com.priviren.merotv.utility.Log2;

public class AppFirebaseInstanceIDService extends FirebaseInstanceIdService {

    // stores the current FCM token in the preferences
    @Override
    public void a() {
        super.a();

        Log2.log("FirebaseInstanceIdService::", "token::" + FirebaseInstanceId.a().c());
        AppPrefs.setFcmToken(getApplicationContext(), FirebaseInstanceId.a().c());
    }

}
