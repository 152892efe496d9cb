package com.priviren.merotv.listeners;

/**
 * Signals the start of a request, before it is sent, and then delivers its result message.
 */
public interface ResultListener {
    void onResult(String message);

    void onStarted();
}
