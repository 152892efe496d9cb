package com.priviren.merotv.listeners;

/**
 * Start and error callbacks; whoever reports the error decides what cause means.
 */
public interface StatusListener {
    void onStarted();

    void onError(String message, int cause);
}
