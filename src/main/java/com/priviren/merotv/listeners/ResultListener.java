package com.priviren.merotv.listeners;

/**
 * Delivers a result message and a separate completion signal.
 */
public interface ResultListener {
    void onResult(String message);

    void onFinished();
}
