/*
 * Fixed pair of a product id and the amount to pay, with the amount kept as a String exactly as
 * given.
 */
package com.priviren.merotv.models;

/**
 * What a payment is for: the product id and the amount to pay.
 */
public class PaymentProduct {

    private int id;
    private String amount;

    public PaymentProduct(int id, String amount) {
        this.id = id;
        this.amount = amount;
    }

    public int getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }
}
