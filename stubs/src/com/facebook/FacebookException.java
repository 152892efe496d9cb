package com.facebook;

/**
 * Stand-in for the Facebook SDK (a sign-in service that is not rebuilt here): a failed request.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
