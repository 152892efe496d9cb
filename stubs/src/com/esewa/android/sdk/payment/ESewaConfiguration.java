package com.esewa.android.sdk.payment;

import java.io.Serializable;

/**
 * Stand-in for the eSewa SDK's configuration (a billing service that is not rebuilt here): it
 * carries the merchant's client id, secret key and environment as given, never reading them.
 */
public class ESewaConfiguration implements Serializable {

    private String clientId;
    private String secretKey;
    private String environment;

    public ESewaConfiguration clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public ESewaConfiguration secretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }

    public ESewaConfiguration environment(String environment) {
        this.environment = environment;
        return this;
    }
}
