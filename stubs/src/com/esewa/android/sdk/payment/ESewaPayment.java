package com.esewa.android.sdk.payment;

import java.io.Serializable;

/**
 * Stand-in for the eSewa SDK's payment request (a billing service that is not rebuilt here): the
 * amount, product name, product id and callback URL of one payment.
 */
public class ESewaPayment implements Serializable {

    final String amount;
    final String productName;
    final String productId;
    final String callbackUrl;

    public ESewaPayment(String amount, String productName, String productId, String callbackUrl) {
        this.amount = amount;
        this.productName = productName;
        this.productId = productId;
        this.callbackUrl = callbackUrl;
    }
}
