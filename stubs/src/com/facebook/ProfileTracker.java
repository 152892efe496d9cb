package com.facebook;

/**
 * Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here): told when the current profile
 * changes; the stand-in's profile is set at sign-in, before the login callback, so it never changes
 * while a tracker waits.
 */
public abstract class ProfileTracker {

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
    }
}
