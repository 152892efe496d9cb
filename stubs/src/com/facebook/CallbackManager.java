package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here): routes results to the callbacks
 * registered with it; the stand-in delivers them directly, so no activity result is its.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
