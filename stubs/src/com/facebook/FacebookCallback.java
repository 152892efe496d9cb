package com.facebook;

/**
 * Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here): the outcome of a login or a share.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
