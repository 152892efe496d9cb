package com.priviren.merotv.listeners;

/**
 * Start and result callbacks; whoever reports the result decides what cause means.
 */
public interface StatusListener {
    void onStart();

    void onResult(String message, int cause);
}
