package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's login (a sign-in service that is not rebuilt here): logging in
 * signs in the account registered with FacebookSdk and reports success; with none, it reports
 * cancel.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * No login dialog opens and the permissions are ignored; the callback is called directly, not
     * through the CallbackManager as in the real SDK.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (FacebookSdk.signIn()) {
                    callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void logOut() {
        FacebookSdk.signOut();
    }
}
